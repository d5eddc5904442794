package com.library.image;

import android.graphics.Bitmap;

/** DownImageUtil's answers, on the main thread; override the one that applies. */
public class ImageCallBack {
	/** The decoded image, or null when it could not be loaded. */
	public void getBitMap(Bitmap b) {
	}

	/** Whether the image was saved to ImageInfo's path. */
	public void saveBitmap(boolean ok) {
	}
}
