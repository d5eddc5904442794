/*
 * Exercises the settings page, the update check, UpdateService's download and install, and the
 * splash-to-guide start-up, all served by the content server. The static helpers are shared steps:
 * settings() starts MainActivity on menu row 2, choose() drives the sliding menu, ok() confirms
 * the latest dialog, toast() waits for a toast text and splash() lets WelcomeActivity's timed
 * hand-off run.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cache.FileCache;
import com.common.AppContent;
import com.common.AppDirHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppCase {
	/**
	 * Download path on the content server; the version answer must point here, and the downloaded
	 * bytes are compared with this same file under stubs/server.
	 */
	static final String APK = "/files/update.apk";

	/** MainActivity with 设置 chosen in its sliding menu. */
	static MainActivity settings() {
		MainActivity a = start(MainActivity.class, null);
		choose(a, 2);
		return a;
	}

	/** Opens the sliding menu and chooses its row i. */
	static void choose(MainActivity a, int i) {
		a.changeSlide();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is the menu list because SlidingMenu keeps the content at index 0 and adds the
		// menu after it.
		ViewGroup menu = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) menu.getChildAt(1)).performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok() {
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	static void toast(String t) throws Exception {
		waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	static WelcomeActivity splash() {
		WelcomeActivity w = start(WelcomeActivity.class, null);
		// Advances the main looper's clock two seconds so WelcomeActivity's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return w;
	}

	@Test
	public void cacheSizeAndClearing() throws Exception {
		File dir = new File(new FileCache(RuntimeEnvironment.getApplication(), "jinbu").getCachePath());
		// 1 << 20 = 1,048,576 bytes, which the page must show as 1.0MB; after clearing, the label
		// is checked at once while the files themselves are polled for.
		Files.write(new File(dir, "big").toPath(), new byte[1 << 20]);
		MainActivity a = settings();
		TextView size = a.findViewById(R.id.tv_cache_size);
		assertEquals("1.0MB", size.getText().toString());
		tap(a.findViewById(R.id.fl_content).findViewWithTag("tag_1"));
		ok();
		assertEquals("0.0KB", size.getText().toString());
		toast("缓存已清除");
		waitFor(() -> dir.list().length == 0);
		choose(a, 0);
		ListView l = list(a);
		waitFor(() -> HomeTest.P1.equals(titles(l)));
	}

	@Test
	public void updateCheck() throws Exception {
		MainActivity a = settings();
		View row = (View) a.findViewById(R.id.tv_update).getParent();
		tap(row);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ok();
		Intent i = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), i.getComponent().getClassName());
		assertEquals(server.url() + APK, i.getStringExtra("updateurl"));
		// Reporting version_code 1 makes the app find no newer version.
		server.data.getAsJsonObject("version").addProperty("version_code", 1);
		tap(row);
		toast("已是最新版本");
		// Nothing listens on port 1, so this check fails to connect; the address is restored right
		// after the tap so later requests reach the server again.
		System.setProperty("koudai.server", "http://127.0.0.1:1");
		tap(row);
		System.setProperty("koudai.server", server.url());
		toast("网络连接失败，请稍后再试");
	}

	@Test
	public void updateServiceDownloadsAndInstalls() throws Exception {
		Intent in = new Intent().putExtra("updateurl", server.url() + APK);
		UpdateService s = Robolectric.buildService(UpdateService.class, in).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		File f = new File(AppDirHelper.getInstance(s).getAppDir(), "update.apk");
		// stubs/server + APK is the very file the server sends, so the saved update.apk must match
		// it byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server" + APK).toPath()), Files.readAllBytes(f.toPath()));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(f), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void splashGuideThenStartImage() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		AppContent ac = AppContent.getInstance(app);
		// Guide data must have arrived before the splash runs; with the guide state still false
		// the splash leads to GuideActivity.
		waitFor(() -> app.getGuideData() != null);
		GuideActivity g = next(splash(), GuideActivity.class);
		ViewPager p = (ViewPager) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, p.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertFalse(ac.getGuideState());
			p.setCurrentItem(i, false);
			String u = server.url() + "/files/g" + (i + 1) + ".png";
			waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(u, ImageLoader.getInstance().getMemoryCache()).isEmpty());
			// ViewPager keeps neighbouring pages as children too; the one whose left edge equals
			// the scroll offset is the page on screen, tapped only once its image g(i+1).png sits
			// in ImageLoader's memory cache.
			for (int c = 0; c < p.getChildCount(); c++)
				if (p.getChildAt(c).getLeft() == p.getScrollX())
					tap(p.getChildAt(c));
		}
		// Tapping the third page sets the guide state and opens MainActivity; the next splash
		// skips the guide and stores the server's start image URL as start_img in app_content.
		assertTrue(ac.getGuideState());
		next(g, MainActivity.class);
		WelcomeActivity w = splash();
		waitFor(() -> (server.url() + "/files/start.png").equals(app.getSharedPreferences("app_content", 0).getString("start_img", null)));
		next(w, MainActivity.class);
	}
}
