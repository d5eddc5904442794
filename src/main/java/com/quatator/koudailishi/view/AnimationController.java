/*
 * Translates a view between its own place and a spot just past one edge. The distance is one full
 * width or height of the view itself. slideIn makes the view visible first and reports to the
 * listener set beforehand. slideOut instead hides the view with its own listener once the slide
 * ends. The direction is read when each animation starts, so setDirection changes only later
 * slides.
 */
package com.quatator.koudailishi.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from, or out to, the top edge (direction 2) or the left edge (any other).
 */
public class AnimationController {
	/**
	 * Starts at 1, so without setDirection the slides use the left edge.
	 */
	private int mDirection = 1;
	private Animation.AnimationListener mInListener;

	public void setDirection(int direction) {
		mDirection = direction;
	}

	/** Told when a slide-in starts and ends. */
	public void setmInListener(Animation.AnimationListener l) {
		mInListener = l;
	}

	public void slideIn(View v, long duration, long delay) {
		v.setVisibility(View.VISIBLE);
		start(v, true, duration, delay, mInListener);
	}

	/** The view is GONE once the slide ends. */
	public void slideOut(final View v, long duration, long delay) {
		start(v, false, duration, delay, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}

	private void start(View v, boolean in, long duration, long delay,
			Animation.AnimationListener l) {
		// Offsets are fractions of the view's own size. With direction 2 the far point is (0, -1),
		// one height above. Otherwise it is (-1, 0), one width to the left.
		float x = mDirection == 2 ? 0 : -1;
		float y = mDirection == 2 ? -1 : 0;
		int s = Animation.RELATIVE_TO_SELF;
		// Slide-in runs from that far point to 0; slide-out runs the same path in reverse, from 0
		// to the far point.
		TranslateAnimation a = in ? new TranslateAnimation(s, x, s, 0, s, y, s, 0)
				: new TranslateAnimation(s, 0, s, x, s, 0, s, y);
		a.setDuration(duration);
		a.setStartOffset(delay);
		a.setAnimationListener(l);
		v.startAnimation(a);
	}
}
