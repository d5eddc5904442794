/*
 * Converts between dp and pixels using the display density, rounding half up: 3 dp at density 1.5
 * is 4.5 + 0.5, so 5 px.
 */
package com.library.util;

import android.content.Context;

public class DensityUtil {
	public static int dp2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
