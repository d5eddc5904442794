/*
 * Sets up process-wide state once. It stores the screen size in static fields, initialises
 * HttpUtil, configures the image loader with an unlimited disk cache and default display options,
 * and asks early for the guide slides. The guide list stays null until that request succeeds with
 * mStatus set. GuideActivity reads it through getGuideData. The static Face, Name and UserId
 * fields are never set in this class.
 */
package com.quatator.koudailishi;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.cache.FileCache;
import com.common.AppContent;
import com.common.ImageUtil;
import com.database.HomeSlideResolve;
import com.http.HttpUtil;
import com.mode.HomeSlideMode;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class MyApplication extends Application {
	public static String Face;
	public static String Name;
	public static String UserId;
	public static int WIDTH;
	public static int HEIGHT;

	private ArrayList<HomeSlideMode> mGuideData;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
		// HttpUtil is initialised before netGuide is called below.
		HttpUtil.init(this);
		// Images are cached under FileCache's folder, so the settings' cache size counts them.
		File dir = new File(new FileCache(this, "jinbu").getCachePath());
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(dir))
				.defaultDisplayImageOptions(ImageUtil.getDefaultDio(R.drawable.article_default))
				.build());
		// The answer arrives later through the callback. A failed request or a false mStatus
		// leaves mGuideData null, since only onSuccess is handled.
		HttpUtil.netGuide(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				HomeSlideResolve resolve = new HomeSlideResolve(t);
				if (resolve.mStatus) {
					mGuideData = resolve.mlist;
				}
			}
		});
	}

	/**
	 * Reads the token from AppContent on every call instead of keeping a copy, so a changed token
	 * is seen at once.
	 */
	public static String getToken_2(Context ctx) {
		return AppContent.getInstance(ctx).getToken();
	}

	/** Guide slides; null until the request has answered. */
	public ArrayList<HomeSlideMode> getGuideData() {
		return mGuideData;
	}
}
