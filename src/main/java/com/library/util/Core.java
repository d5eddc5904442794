/*
 * Wraps Android's Html parser; null input gives "" rather than an exception.
 */
package com.library.util;

import android.text.Html;

public class Core {
	/** HTML to plain text; images (object characters) are dropped. */
	@SuppressWarnings("deprecation")
	public static String resolveAllHtml(String html) {
		if (html == null)
			return "";
		// fromHtml marks each image with U+FFFC.
		return Html.fromHtml(html).toString().replace("\uFFFC", "");
	}
}
