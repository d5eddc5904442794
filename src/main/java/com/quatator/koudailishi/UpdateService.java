/*
 * Each start request names its target file after the URL's last path segment and passes the
 * download to HttpUtil. The service stops itself on success, on failure, when no name can be
 * found, or when download returns 1. START_NOT_STICKY means a killed process does not get the
 * request redelivered.
 */
package com.quatator.koudailishi;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.AppDirHelper;
import com.http.HttpUtil;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Downloads the package at the extra "updateurl" into the app dir, opens the installer for it,
 * then stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("updateurl");
		// A null intent or a missing extra gives a null url and so a null name. A URL without a
		// path, such as a bare host, also has no last segment.
		String name = url == null ? null : Uri.parse(url).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		File target = new File(AppDirHelper.getInstance(this).getAppDir(), name);
		if (HttpUtil.download(url, target.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The package-archive MIME type makes the system offer the installer for the file.
				i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the activity is started from a Service context, which has no task
				// of its own.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				stopSelf();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stopSelf();
			}
		}) == 1) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}
}
