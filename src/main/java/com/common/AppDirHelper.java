/*
 * Hands out a folder for the app's own files through one instance per application context,
 * preferring external storage.
 */
package com.common;

import android.content.Context;

import java.io.File;

/** The app's own folder for saved images and downloads. */
public class AppDirHelper {
	private static AppDirHelper sInstance;
	private final Context mCtx;

	private AppDirHelper(Context app) {
		mCtx = app;
	}

	public static synchronized AppDirHelper getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (sInstance == null || sInstance.mCtx != app)
			sInstance = new AppDirHelper(app);
		return sInstance;
	}

	/** External app files folder, or the internal one when there is no external storage. */
	public File getAppDir() {
		File dir = mCtx.getExternalFilesDir(null);
		if (dir == null)
			dir = mCtx.getFilesDir();
		// The folder is made when missing; the File is returned whether or not mkdirs succeeded.
		dir.mkdirs();
		return dir;
	}
}
