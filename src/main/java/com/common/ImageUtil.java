/*
 * A single factory for Universal Image Loader display options, so every image view that uses it
 * shares the same placeholder and caching rules.
 */
package com.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {
	/** Shows resId while loading, for an empty url and on failure; caches in memory and on disc. */
	public static DisplayImageOptions getDefaultDio(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
