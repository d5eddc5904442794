/*
 * Shows a swipeable, zoomable list of images passed in the launching intent, with a top bar
 * holding back, save-to-disk and share buttons that slides in and out on tap. onCreate inflates
 * the layout, findView wires the buttons, and initView reads the intent extras and starts the
 * pager on the image whose path matches "imgurl". SamplePagerAdapter builds one PhotoView per page
 * and loads it through the shared ImageLoader. onPageSelected keeps mPosition on the visible page
 * so that save acts on it. onPause stops the loads and onResume rebuilds the pages.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatator.koudailishi.view.AnimationController;
import com.common.AppDirHelper;
import com.common.ImageUtil;
import com.common.MD5;
import com.common.Utils;
import com.library.image.DownImageUtil;
import com.library.image.ImageCallBack;
import com.library.image.ImageInfo;
import com.library.util.CustomToast;
import com.library.util.ShareListener;
import com.library.util.ShareUtil;
import com.library.view.LoadDialog;
import com.library.view.SharePopupView;
import com.mode.ArticleDetailMode;
import com.mode.ImageListMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoview.PhotoView;
import com.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager mImgPager;
	private ImageView[] mImgs = new ImageView[3];
	private ImageView mShare;
	private String mImgId;
	private ImageView mBack;
	private ImageView mSave;
	/**
	 * These display options use the article_default drawable and are passed to every page's load.
	 */
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.article_default);
	/**
	 * The page count comes from the list size, set once in initView. When the fallback list is
	 * built it is 1.
	 */
	private int mCount;
	private ArrayList<ImageListMode> mImgList;
	private ImageLoader mImgLoad;
	private RelativeLayout mTopLayout;
	private AnimationController mAnima;
	private ArticleDetailMode mDetail;
	private SharePopupView mPop;
	private SamplePagerAdapter mAdapter;
	/**
	 * The index of the visible page. initView sets it to the matching entry, onPageSelected
	 * updates it, and the save branch reads it.
	 */
	private int mPosition = 0;
	public static final String EXT = ".png";
	/**
	 * mDialog is shown during a save and mLoadDialog while the share cover downloads. Each
	 * callback dismisses its own dialog.
	 */
	private LoadDialog mDialog;
	private LoadDialog mLoadDialog;

	@Override
	protected void onPause() {
		super.onPause();
		// Halts pending image loads while the screen is hidden.
		mImgLoad.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pages built before a pause lost their loads to stop(), so they are built again.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImgLoad = ImageLoader.getInstance();
		mLoadDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mLoadDialog.setMessage(getString(R.string.loading_label));
		// The layout must be set before findView, or findViewById would return null for every
		// button.
		setMainView(R.layout.image_browser);
		findView();
		initView();
	}

	private void findView() {
		for (int i = 0; i < 3; i++) {
			this.mImgs[i] = new ImageView(this);
		}
		mDialog = new LoadDialog(this, R.style.Theme_Dialog);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mSave = (ImageView) findViewById(R.id.iv_save);
		mShare = (ImageView) findViewById(R.id.iv_share);
		mImgPager = (ViewPager) findViewById(R.id.show_img_page);
		mTopLayout = (RelativeLayout) findViewById(R.id.back_layout);
		mImgPager.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mAnima = new AnimationController();
		mAnima.setDirection(2);
		mAnima.setmInListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar becomes visible only when the slide-in animation has finished.
				mTopLayout.setVisibility(View.VISIBLE);
			}
		});
		Intent intent = getIntent();
		// Only share reads this extra. Hiding the share button when it is absent keeps share from
		// running with a null mDetail.
		mDetail = (ArticleDetailMode) intent.getSerializableExtra("detail");
		if (null == mDetail) {
			mShare.setVisibility(View.GONE);
		}
		mImgList = intent.getParcelableArrayListExtra("imglist");
		mImgId = intent.getStringExtra("imgurl");
		// Without "imglist", a one-page list is built from "imgurl" with the ".png" extension, so
		// the pager and the save name still work.
		if (mImgList == null) {
			mImgList = new ArrayList<ImageListMode>();
			ImageListMode mod = new ImageListMode();
			mod.path = mImgId;
			mod.ext = EXT;
			mImgList.add(mod);
		}
		mCount = mImgList.size();
		// If no entry matches, or "imgurl" is empty, mPosition stays 0. With paths [a, b, c] and
		// imgurl b, the loop stops at i = 1 and the pager opens on the second page.
		if (mCount >= 1 && !TextUtils.isEmpty(mImgId)) {
			for (int i = 0; i < mCount; i++) {
				if (mImgList.get(i).path.equals(mImgId)) {
					mPosition = i;
					break;
				}
			}
		}
		mAdapter = new SamplePagerAdapter();
		mImgPager.setAdapter(mAdapter);
		// The adapter must be attached first, because the pager can only move to an item the
		// adapter counts.
		mImgPager.setCurrentItem(mPosition);
		// The listener is added after setCurrentItem, so the start position comes from the loop
		// above, not from onPageSelected.
		mImgPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			share(this);
			break;
		case R.id.show_img_page:
			// Toggles the bar: slides it in when it is GONE and out in every other state.
			if (mTopLayout.getVisibility() == View.GONE) {
				mAnima.slideIn(mTopLayout, 1000, 0);
			} else {
				mAnima.slideOut(mTopLayout, 1000, 0);
			}
			break;
		case R.id.iv_save:
			ImageListMode mod = mImgList.get(mPosition);
			// The file name is the MD5 of the source path plus the entry's extension, so saving
			// the same image again maps to the same file. If that file already exists, only its
			// location is shown and nothing is downloaded.
			final String path = AppDirHelper.getInstance(this).getAppDir()
					.getAbsolutePath()
					+ File.separator
					+ MD5.getMD5Str(mod.path) + mod.ext;
			final File file = new File(path);
			if (file.exists()) {
				CustomToast.showToast(
						this,
						getString(R.string.save_to)
								+ file.getAbsolutePath(),
						5000);
			} else {
				mDialog.setMessage(getString(R.string.save_ing));
				mDialog.show();
				ImageInfo info = new ImageInfo();
				// The ImageInfo carries the target path for DownImageUtil. Its saveBitmap callback
				// reports success with flag, and the dialog is dismissed in either case before the
				// toast.
				info.setPath(file.getAbsolutePath());
				DownImageUtil.getInstance().getBitmap(mod.path,
						new ImageCallBack() {
							@Override
							public void saveBitmap(boolean flag) {
								super.saveBitmap(flag);
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								if (flag) {
									CustomToast.showToast(
											ShowImageActivity.this,
											getString(R.string.save_to)
													+ file.getAbsolutePath(),
											5000);
								} else {
									CustomToast.showToast(
											ShowImageActivity.this,
											R.string.save_error, 5000);
								}
							}

						}, info, this);
			}
			break;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made on every call and shows the default drawable until
			// displayImage replaces it.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setBackgroundColor(Color.BLACK);
			photoView.setImageResource(R.drawable.article_default);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			photoView.setLayoutParams(param);
			mImgLoad.displayImage(mImgList.get(position).path, photoView,
					mImgDio);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// Fast repeated taps are ignored. Unlike the pager click, this toggle acts
					// only when the bar is exactly GONE or VISIBLE.
					if (!Utils.isFastDoubleClick()) {
						if (mTopLayout.getVisibility() == View.GONE) {
							mAnima.slideIn(mTopLayout, 500, 0);
						} else if (mTopLayout.getVisibility() == View.VISIBLE) {
							mAnima.slideOut(mTopLayout, 500, 0);
						}
					}
				}
			});
			// Lets the user zoom out to half size.
			photoView.setMinimumScale(0.5f);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which the
		 * reload in onResume depends on.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Opens a share popup over the content view with the favourite button hidden. When no cover is
	 * set, the summary, title and article link are shared with no bitmap. Otherwise the cover is
	 * fetched at screen size and shared with that bitmap once it arrives.
	 */
	public void share(final Activity activity) {
		mPop = new SharePopupView(ShowImageActivity.this, findViewById(android.R.id.content));
		mPop.goneFavBtn();
		mPop.setOnClickListener(new SharePopupView.OnShareItemClickListener() {

			@Override
			public void itemListener(final String type) {
				if (mPop != null && mPop.isShowing()) {
					mPop.dismiss();
				}
				if (mDetail.cover == null
						|| TextUtils.isEmpty(mDetail.cover)) {
					ShareUtil.share(mDetail.summary, mDetail.title,
							"http://articles.example/index.php?m=mobile&c=index&a=content&aid="
							+ mDetail.tid, type, null, activity, new ShareListener(activity, null));
				} else {
					ImageInfo info = new ImageInfo();
					info.setRect(MyApplication.WIDTH, MyApplication.HEIGHT);
					DownImageUtil.getInstance().getBitmap(mDetail.cover,
							new ImageCallBack() {
								@Override
								public void getBitMap(Bitmap bit) {
									super.getBitMap(bit);
									if (mLoadDialog.isShowing()) {
										mLoadDialog.dismiss();
									}
									ShareUtil.share(mDetail.summary, mDetail.title,
											"http://articles.example/index.php?m=mobile&c=index&a=content&aid="
											+ mDetail.tid, type, bit, activity, new ShareListener(activity, bit));
								}
							}, info, ShowImageActivity.this);
					// The dialog is shown after the request starts. getBitMap dismisses it only if
					// it is still showing.
					mLoadDialog.show();
				}
			}

			@Override
			public void favListener() {
			}
		});
		mPop.show();
	}

	private void setWall() {
	}

	/**
	 * Scales the width and the height separately to the target size, so the aspect ratio is not
	 * kept. A 200x100 bitmap scaled to 400x400 gets factors 2 and 4.
	 */
	public static Bitmap sBitmap(Bitmap bitmap, int screenWidth, int screenHigh) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scaleWidth = ((float) screenWidth) / w;
		float scaleHeight = ((float) screenHigh) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the save button on the image the user is looking at.
		mPosition = position;
	}
}
