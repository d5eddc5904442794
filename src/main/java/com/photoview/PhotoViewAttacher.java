/*
 * Passes the ImageView straight to the superclass and adds nothing else.
 */
package com.photoview;

import android.widget.ImageView;

/** The PhotoView library's attacher; its nested listeners (OnViewTapListener) come through. */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
