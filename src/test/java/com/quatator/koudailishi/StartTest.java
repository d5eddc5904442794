/*
 * With the guide marked as seen, the splash must pass to MainActivity after two seconds, whose
 * home list shows page one: the five newest articles, newest first.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.common.AppContent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppCase {
	@Test
	public void splashLeadsToHomeListingPageOne() throws Exception {
		AppContent.getInstance(RuntimeEnvironment.getApplication()).putGuideState(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView l = list(next(welcome, MainActivity.class));
		waitFor(() -> titles(l).size() == 5);
		assertEquals(Arrays.asList("新文化运动", "戊戌变法", "甲午海战", "林则徐虎门销烟", "洋务运动"), titles(l));
	}
}
