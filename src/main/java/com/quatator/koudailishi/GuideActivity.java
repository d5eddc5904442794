/*
 * Shows the guide slides as full-screen image pages and then hands over to MainActivity. The slide
 * list comes from MyApplication. If that request has not answered yet, the list counts as empty,
 * and an empty list leaves at once. Two ways out exist: a tap on the last page, and a drag on the
 * last page that settles without a page change. Both go through leave(), which records that the
 * guide was seen.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.AppContent;
import com.mode.HomeSlideMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of the guide images. Leaving the last page (a tap on it, or a drag there that ends
 * without a page change) stores the guide state and opens MainActivity.
 */
public class GuideActivity extends Activity {
	private ArrayList<HomeSlideMode> mData;
	private ViewPager mPager;
	/**
	 * mDragged is set when a drag begins. mChanged records whether that drag selected another
	 * page. So idle with mDragged set and mChanged clear means the user pulled against the end.
	 */
	private boolean mDragged, mChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = ((MyApplication) getApplication()).getGuideData();
		if (mData == null) {
			mData = new ArrayList<HomeSlideMode>();
		}
		mPager = new ViewPager(this);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(GuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(mData.get(position).src, iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the one captured when this page was built, so only the last
						// page's view leaves on a tap.
						if (position == mData.size() - 1) {
							leave();
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mChanged = true;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					mDragged = true;
					mChanged = false;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					// With 3 pages, a leftward drag on page 2 has nowhere to go. onPageSelected
					// never fires, mChanged stays false, the current item 2 equals size - 1, and
					// leave() runs.
					if (mDragged && !mChanged && mPager.getCurrentItem() == mData.size() - 1) {
						leave();
					}
					mDragged = false;
				}
			}
		});
		setContentView(mPager);
		if (mData.isEmpty()) {
			leave();
		}
	}

	private void leave() {
		// The tap, the drag and the empty-list check can all reach here; without this check, a
		// second call would start MainActivity again.
		if (isFinishing()) {
			return;
		}
		AppContent.getInstance(this).putGuideState(true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
