/*
 * Turns a seconds string into local date text using the device's default time zone.
 */
package com.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats unix seconds given as strings; bad input gives "". */
public class DateUtil {
	public static String formatDate(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	public static String formatYMDHMDate(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	private static String format(String seconds, String pattern) {
		try {
			// Seconds are multiplied by 1000 for Date's milliseconds. Null, blank or non-numeric
			// text throws inside the try and gives "".
			return new SimpleDateFormat(pattern, Locale.US)
					.format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}
}
