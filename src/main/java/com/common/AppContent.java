/*
 * Stores settings and the registered user's fields in the private preferences file "app_content",
 * with one shared instance per application context. Writes use apply(), so they land in memory at
 * once and reach disk in the background.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and the registered user, kept in SharedPreferences.
 */
public class AppContent {
	private static AppContent sInstance;
	private final Context mCtx;
	private final SharedPreferences mSp;

	private AppContent(Context app) {
		mCtx = app;
		mSp = app.getSharedPreferences("app_content", Context.MODE_PRIVATE);
	}

	public static synchronized AppContent getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// This is an identity check: a different application context gets a fresh instance bound
		// to it.
		if (sInstance == null || sInstance.mCtx != app)
			sInstance = new AppContent(app);
		return sInstance;
	}

	public void putUserInfo(String uid, String avatar, String sign, String uname) {
		mSp.edit().putString("uid", uid).putString("avatar", avatar)
				.putString("sign", sign).putString("uname", uname).apply();
	}

	public void putToken(String token) {
		mSp.edit().putString("token", token).apply();
	}

	public String getToken() {
		// Returns an empty string, not null, when no token was stored.
		return mSp.getString("token", "");
	}

	public boolean getGuideState() {
		return mSp.getBoolean("guide", false);
	}

	public void putGuideState(boolean shown) {
		mSp.edit().putBoolean("guide", shown).apply();
	}

	public void putStartImg(String url) {
		mSp.edit().putString("start_img", url).apply();
	}

	/** Index into R.array.font_size. */
	public int getTextSize() {
		// Defaults to 1, the second entry.
		return mSp.getInt("text_size", 1);
	}
}
