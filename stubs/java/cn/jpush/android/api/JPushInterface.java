/*
 * Plain stand-in for the JPush push service's JPushInterface. The push service is not rebuilt:
 * these calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
