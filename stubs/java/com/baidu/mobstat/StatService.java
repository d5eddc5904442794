/*
 * Plain stand-in for the Baidu Mobile Statistics analytics service's StatService. The analytics
 * service is not rebuilt: these calls do nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
