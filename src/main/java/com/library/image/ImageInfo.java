/*
 * Request settings for DownImageUtil. A non-null path wins over the size, and a size of 0 in
 * either dimension means decode at full size.
 */
package com.library.image;

/** Where to save an image (path), or the size to decode it to (rect). */
public class ImageInfo {
	private String mPath;
	private int mWidth;
	private int mHeight;

	public void setPath(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	public void setRect(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
