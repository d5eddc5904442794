/*
 * Shows toasts through the application context rather than the caller's. The resource overload
 * resolves the string first, so an empty resource also shows nothing.
 */
package com.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class CustomToast {
	/** ms above 2000 gives a long toast, else a short one; an empty message shows nothing. */
	public static void showToast(Context ctx, String msg, int ms) {
		if (TextUtils.isEmpty(msg))
			return;
		// A duration of exactly 2000 gives the short length.
		Toast.makeText(ctx.getApplicationContext(), msg,
				ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context ctx, int resId, int ms) {
		showToast(ctx, ctx.getString(resId), ms);
	}
}
