/*
 * Base class for the Robolectric tests. It runs one content server per test class and puts its URL
 * in the koudai.server system property. Its helpers drive the main looper, tap past the
 * double-click guard, fake a pull gesture and follow started activities. The server is static, so
 * data a test changes stays changed for the rest of that class.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.common.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mode.WebSummaryMode;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the content server stand-in before the app is created, and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start(0);
		System.setProperty("koudai.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetDoubleClick() throws Exception {
		// Utils keeps the last click time in the static sLast, which outlives a test. Resetting it
		// before each test stops an earlier test's tap from blocking the first tap of the next.
		Field last = Utils.class.getDeclaredField("sLast");
		last.setAccessible(true);
		last.setLong(null, -500);
	}

	/** Runs the main looper until cond holds, while worker threads answer. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Runs at most 500 rounds of 20 ms, about ten seconds. Each round first runs what worker
		// threads have posted to the main looper, then checks cond.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A tap that the app's double-click guard does not swallow. */
	protected static void tap(View v) {
		// Under Robolectric this moves the shared clock forward, so each tap lands well apart from
		// the one before.
		SystemClock.sleep(600);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragged down the pull-to-refresh view r and let go. */
	protected static void pullDown(View r) {
		MotionEvent e = MotionEvent.obtain(0, 0, 0, 9, 50, 0);
		r.dispatchTouchEvent(e);
		// The down event starts at y 50, and moves to 100, 110 and 450 make the pull. The last
		// entry's y of -1 only marks the release, turning that event's action from 2 (move) into 1
		// (up).
		for (int y : new int[] { 100, 110, 450, -1 }) {
			e.setLocation(9, y);
			e.setAction(y < 0 ? 1 : 2);
			r.dispatchTouchEvent(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Checks that from started cls, and starts it with that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity also takes the intent off the queue, so the next call checks the
		// next start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	protected static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/** The article titles a list shows, headers left out. */
	protected static List<String> titles(ListView l) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof WebSummaryMode)
				t.add(((WebSummaryMode) l.getItemAtPosition(i)).title);
		return t;
	}
}
