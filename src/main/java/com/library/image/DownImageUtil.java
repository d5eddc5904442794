/*
 * Fetches an image over HttpURLConnection on a new thread per request, then either writes the
 * bytes to a file or decodes them into a scaled Bitmap. The result goes back through ImageCallBack
 * on the main thread via a main-looper Handler, so callbacks may touch views. The ImageInfo passed
 * in chooses the path, and every failure reaches the callback as false or null.
 */
package com.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an image on a worker thread; saves it or decodes it, answers on the main thread. */
public class DownImageUtil {
	private static DownImageUtil sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownImageUtil getInstance() {
		if (sInstance == null)
			sInstance = new DownImageUtil();
		return sInstance;
	}

	/** With info's path set: saves there and calls saveBitmap; else getBitMap with info's size. */
	public void getBitmap(final String url, final ImageCallBack cb, final ImageInfo info,
			Context ctx) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// load returns null on any failure, which both branches below pass on as false or
				// null.
				byte[] data = load(url);
				if (info != null && info.getPath() != null) {
					final boolean ok = data != null && save(data, new File(info.getPath()));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							cb.saveBitmap(ok);
						}
					});
				} else {
					final Bitmap bit = data == null ? null : decode(data, info);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							cb.getBitMap(bit);
						}
					});
				}
			}
		}).start();
	}

	private static byte[] load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status outside 200 to 299, such as 404, counts as failure.
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static boolean save(byte[] data, File f) {
		try {
			// A bare file name has no parent, so the NullPointerException lands in the catch and
			// counts as failure.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			// No half-written file may count as saved.
			f.delete();
			return false;
		}
	}

	/** Halves the size (inSampleSize) until the image fits info's width and height. */
	private static Bitmap decode(byte[] data, ImageInfo info) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
			// The first pass reads only the size and allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int s = 1;
			// For example, fitting 1600x1200 into 400x400: s goes 1, 2, 4, and 4 gives 400x300,
			// which fits.
			while (o.outWidth / s > info.getWidth() || o.outHeight / s > info.getHeight())
				s *= 2;
			o.inSampleSize = s;
			// Bytes that BitmapFactory cannot read leave outWidth and outHeight at -1, so s stays
			// 1 and the final decode returns null.
			o.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}
}
