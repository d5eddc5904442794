/*
 * Debounces clicks with one timestamp shared by every caller.
 */
package com.common;

import android.os.SystemClock;

public class Utils {
	// Far enough back that the first call is never a double click.
	private static long sLast = -500;

	/** True when the previous call was less than 500 ms ago. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		boolean fast = now - sLast < 500;
		// The timestamp is updated even on a fast call, so clicks 300 ms apart keep returning
		// true.
		sLast = now;
		return fast;
	}
}
