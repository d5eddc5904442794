/*
 * Adds only a Context constructor; zooming comes wholly from the superclass.
 */
package com.photoview;

import android.content.Context;

/** The PhotoView library's zoomable ImageView under the app's package. */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
	public PhotoView(Context context) {
		super(context);
	}
}
