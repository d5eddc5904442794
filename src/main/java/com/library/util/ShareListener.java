/*
 * Receives ShareUtil's outcome. It shows a short toast on success and a long one on error, and
 * recycles the bitmap it was given either way.
 */
package com.library.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quatator.koudailishi.R;

/** Tells the user how a share went and frees the shared bitmap. */
public class ShareListener {
	private final Activity mAct;
	private Bitmap mBit;

	public ShareListener(Activity act, Bitmap bit) {
		mAct = act;
		mBit = bit;
	}

	/** The share chooser opened. */
	public void onComplete() {
		CustomToast.showToast(mAct, R.string.share_ok, 2000);
		free();
	}

	public void onError(Throwable t) {
		CustomToast.showToast(mAct, R.string.share_fail, 3000);
		free();
	}

	private void free() {
		if (mBit != null && !mBit.isRecycled())
			mBit.recycle();
		// The field is cleared so a second call does nothing.
		mBit = null;
	}
}
