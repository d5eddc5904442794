/*
 * Stand-in for the SlidingMenu library's SlidingMenu, written from this app's callers: a left menu
 * (3/4 of the width) beside the content, shown or hidden by toggle() or a horizontal swipe. A swipe
 * that starts on an ignored view, while it is shown, is left to that view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SlidingMenu extends FrameLayout {
	private final ArrayList<View> mIgnored = new ArrayList<View>();
	private final int mSlop;
	private View mContent;
	private View mMenu;
	private float mDownX;
	private float mDownY;
	private boolean mDownIgnored;

	public SlidingMenu(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View v) {
		if (mContent != null)
			removeView(mContent);
		mContent = v;
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu stays GONE until opened. */
	public void setMenu(View v) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = v;
		v.setVisibility(GONE);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		show(!isMenuShowing());
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == VISIBLE;
	}

	public void addIgnoredView(View v) {
		if (!mIgnored.contains(v))
			mIgnored.add(v);
	}

	public void removeIgnoredView(View v) {
		mIgnored.remove(v);
	}

	/** Shows the menu and moves the content right by its width, or back. */
	private void show(boolean open) {
		if (mMenu == null)
			return;
		// The menu appears or vanishes at once with no slide, unlike SlidingMenu's own toggle(),
		// which animates the content across.
		mMenu.setVisibility(open ? VISIBLE : GONE);
		if (mContent != null)
			mContent.setTranslationX(open ? getWidth() * 3 / 4 : 0);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (mMenu != null)
			mMenu.getLayoutParams().width = MeasureSpec.getSize(widthSpec) * 3 / 4;
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		show(isMenuShowing());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	// Touches no child took still come here, so a swipe on a plain area works too.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return true;
	}

	/** True when the move opens (left to right) or closes (right to left) the menu. */
	private boolean swipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mDownIgnored = false;
			Rect r = new Rect();
			for (View v : mIgnored)
				if (v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) mDownX, (int) mDownY))
					mDownIgnored = true;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDownIgnored) {
			float dx = ev.getRawX() - mDownX;
			if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getRawY() - mDownY)
					&& (dx > 0) != isMenuShowing()) {
				show(dx > 0);
				return true;
			}
		}
		return false;
	}
}
