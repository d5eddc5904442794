/*
 * Splash screen that plays a short appear animation, waits, plays a disappear animation, then
 * opens the next screen and finishes. SplashHandler passes START_SPLASH and STOP_SPLASH messages
 * back to splashHandle. The end of the appear animation posts STOP_SPLASH, and the end of the
 * disappear animation calls changeView. When guide state is true, onCreate also fetches a start
 * image from the server. The lifecycle calls are forwarded to JPush and StatService.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.common.AppContent;
import com.common.ImageUtil;
import com.database.StartImgResolve;
import com.http.HttpUtil;
import com.mode.HomeSlideMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class WelcomeActivity extends Activity {
	/**
	 * These message codes are the only two values splashHandle acts on.
	 */
	private final int START_SPLASH = 1;
	private final int STOP_SPLASH = 2;
	private ImageView mImg;
	private ImageLoader mImgLoad;
	/**
	 * Set once the sequence has started, so a later onStart does not post START_SPLASH a second
	 * time.
	 */
	private boolean isShow = false;
	private SplashHandler mHandler;
	private AlphaAnimation appearAnim, disappearAnim;
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.newgo_720);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mHandler = new SplashHandler(this);
		mImgLoad = ImageLoader.getInstance();
		mImg = (ImageView) findViewById(R.id.iv_splash2);
		// The start image is requested only when guide state is true.
		if (AppContent.getInstance(this).getGuideState()) {
			getStartImg();
		}
	}

	private void splashHandle(int what)
	{
		switch(what)
		{
			case START_SPLASH:				
				mImg.startAnimation(appearAnim);			
				break;
			case STOP_SPLASH:
				mImg.startAnimation(disappearAnim);
				break;
		}
	}
	
	/**
	 * GuideActivity opens only when guide state is false and the application holds at least one
	 * guide entry. For example, state false with an empty or null list still goes to MainActivity,
	 * using the slide transition.
	 */
	private void changeView() {
		ArrayList<HomeSlideMode> advs = ((MyApplication) getApplication())
				.getGuideData();
		boolean flag = false;
		if (AppContent.getInstance(this).getGuideState() || advs == null
				|| advs.size() <= 0) {
			flag = true;
		}
		if (!flag) {
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isShow) {
			// The animations are built here, not in onCreate, behind the isShow guard, so they are
			// created once per activity instance.
			appearAnim = new AlphaAnimation(1.1f, 1.0f);
			disappearAnim = new AlphaAnimation(1.0f, 1.0f);
			appearAnim.setDuration(100);
			disappearAnim.setDuration(50);
			appearAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					// Waits 1000 ms after the appear animation before posting the disappear step.
					mHandler.sendEmptyMessageDelayed(STOP_SPLASH, 1000);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}

			});

			disappearAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					changeView();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			// Starts the chain through the handler rather than calling splashHandle directly.
			mHandler.sendEmptyMessage(START_SPLASH);
			isShow = true;
		}
	}
	private void getStartImg() {
		HttpUtil.netGetStartImg(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// On a successful status, the image address is stored through putStartImg and
				// shown in the splash view.
				StartImgResolve resolve = new StartImgResolve(t);
				if (resolve.mStatus) {
					AppContent.getInstance(WelcomeActivity.this)
							.putStartImg(resolve.img);
					mImgLoad.displayImage(
							resolve.img,
							mImg, mImgDio);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		StatService.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
	}
	/**
	 * Holds the activity only weakly, so a pending delayed message does not keep a finished
	 * activity reachable.
	 */
	static class SplashHandler extends Handler
	{
		private WeakReference<WelcomeActivity> activity;
		public SplashHandler(WelcomeActivity welcomeActivity) {
			this.activity = new WeakReference<WelcomeActivity>(welcomeActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WelcomeActivity welcomeActivity = activity.get();
			// the activity may already have been collected
			if (welcomeActivity != null) {
				welcomeActivity.splashHandle(msg.what);
			}
		}
	}
}
