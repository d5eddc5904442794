/*
 * Builds one ACTION_SEND intent and opens the system chooser. The bitmap is first written to the
 * media store, and only a returned uri turns the share into an image share.
 */
package com.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quatator.koudailishi.R;

public class ShareUtil {
	/**
	 * Sends title, summary and url through Android's share chooser, titled after type ("wechat",
	 * "weibo", "qq", else plain). A bitmap goes along as an image when the media store takes it.
	 */
	@SuppressWarnings("deprecation")
	public static void share(String summary, String title, String url, String type, Bitmap bit,
			Activity act, ShareListener l) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the summary, a newline, then the url; with no summary it is just the url.
		send.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(summary) ? "" : summary + "\n") + url);
		if (bit != null) {
			String uri = null;
			try {
				uri = MediaStore.Images.Media.insertImage(act.getContentResolver(), bit, title, summary);
			} catch (Exception e) {
				// No storage access: the text goes alone.
			}
			if (uri != null) {
				send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
				// The text extras stay on the intent even when it becomes an image share.
				send.setType("image/*");
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		// "more", as sent by SharePopupView, and any other type map to 0, the generic title.
		int label = "wechat".equals(type) ? R.string.share_wechat : "weibo".equals(type)
				? R.string.share_weibo : "qq".equals(type) ? R.string.share_qq : 0;
		String chooser = label == 0 ? act.getString(R.string.share_title)
				: act.getString(R.string.share_to, act.getString(label));
		try {
			act.startActivity(Intent.createChooser(send, chooser));
			// Called as soon as the chooser starts, before the user picks a target.
			if (l != null)
				l.onComplete();
		} catch (ActivityNotFoundException e) {
			if (l != null)
				l.onError(e);
		}
	}
}
