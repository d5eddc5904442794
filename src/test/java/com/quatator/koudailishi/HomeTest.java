/*
 * Exercises HomeFragment inside MainActivity against the test server. It covers paging, the slide
 * header, the category popup, the menu and buttons, and the category list when offline. Each test
 * starts from a fresh MainActivity with the first page of five titles loaded. Private fields are
 * read by reflection, and refreshes are started by calling the pull-to-refresh listener directly
 * instead of by touch.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.http.HttpUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.library.util.DateUtil;
import com.mode.TypeMode;
import com.quatator.koudailishi.view.CategoryPopupView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Before;
import org.junit.Test;

public class HomeTest extends AppCase {
	/**
	 * Titles of the first page, in the server's order.
	 */
	static final List<String> P1 = Arrays.asList("新文化运动", "戊戌变法", "甲午海战", "林则徐虎门销烟", "洋务运动");
	MainActivity a;
	ListView l;

	@Before
	public void home() throws Exception {
		a = start(MainActivity.class, null);
		l = list(a);
		waitFor(() -> titles(l).size() == 5);
	}

	/**
	 * Reads the declared field n of class c on o; with a null o it reads a static field.
	 */
	static Object field(Object o, Class<?> c, String n) throws Exception {
		Field f = c.getDeclaredField(n);
		f.setAccessible(true);
		return f.get(o);
	}

	Object home(String n) throws Exception {
		// Reads a field of whichever HomeFragment fl_content holds right now.
		return field(a.getSupportFragmentManager().findFragmentById(R.id.fl_content), HomeFragment.class, n);
	}

	@SuppressWarnings("unchecked")
	void pull(boolean up) throws Exception {
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) a.findViewById(R.id.lv_list);
		// Calling the listener skips the gesture: up asks for the next page, down reloads the
		// first.
		OnRefreshListener2<ListView> r = (OnRefreshListener2<ListView>) field(p, PullToRefreshBase.class, "mOnRefreshListener2");
		if (up)
			r.onPullUpToRefresh(p);
		else
			r.onPullDownToRefresh(p);
	}

	/** The popup's rows after a logo tap. */
	ListView popup() throws Exception {
		tap(a.findViewById(R.id.btn_logo));
		CategoryPopupView p = (CategoryPopupView) home("mCategoryPop");
		assertTrue(p.isShowing());
		return (ListView) p.getContentView();
	}

	static List<String> names(ListView p) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < p.getCount(); i++)
			n.add(((TypeMode) p.getItemAtPosition(i)).tag_name);
		return n;
	}

	String opened(Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i.getStringExtra("tid");
	}

	@Test
	public void pagesUpAndDown() throws Exception {
		assertEquals(P1, titles(l));
		// The first row after the headers has no picture, so its title shows in tv_titlenopic and
		// tv_title is hidden; the second row uses tv_title.
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		String[] want = { "新文化运动", DateUtil.formatDate("1700950400"), "近代史", "33" };
		int[] ids = { R.id.tv_titlenopic, R.id.tv_time, R.id.tv_category, R.id.tv_laudnum };
		for (int i = 0; i < 4; i++)
			assertEquals(want[i], ((TextView) row.findViewById(ids[i])).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_title).getVisibility());
		row = l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l);
		assertEquals("戊戌变法", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.lv_list);
		pull(true);
		waitFor(() -> titles(l).size() == 10);
		assertEquals("鸦片战争", titles(l).get(5));
		assertEquals(Mode.BOTH, p.getMode());
		pull(true);
		waitFor(() -> titles(l).size() == 12);
		// The third page brings only two titles, 12 in all, and pull-up turns off, leaving
		// pull-down alone.
		assertEquals(Mode.PULL_FROM_START, p.getMode());
		pull(false);
		waitFor(() -> titles(l).size() == 5);
		assertEquals(P1, titles(l));
	}

	@Test
	public void slidesHeader() throws Exception {
		View head = (View) home("mHeadView");
		// The home list carries two header views, one of them the slide header.
		assertEquals(2, l.getHeaderViewsCount());
		ViewPager pager = (ViewPager) head.findViewById(R.id.home_slid_page);
		TextView cap = (TextView) head.findViewById(R.id.tv_title);
		GridView dots = (GridView) head.findViewById(R.id.dot_grid);
		waitFor(() -> pager.getAdapter().getCount() == 3 && dots.getChildCount() == 3);
		assertEquals("秦始皇统一六国", cap.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("鸦片战争", cap.getText().toString());
		// The current page's dot is disabled and the others stay enabled.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		tap(pager.getChildAt(1));
		assertEquals("1007", opened(ArticleDetailActivity.class));
		// a refresh with fewer slides than the selected index falls back to the first
		pager.setCurrentItem(2);
		JsonArray all = server.data.getAsJsonArray("slides"), one = new JsonArray();
		one.add(all.get(0));
		server.data.add("slides", one);
		pull(false);
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals("秦始皇统一六国", cap.getText().toString());
		// server.data is shared by the class, so the full slide list is put back for the later
		// tests.
		server.data.add("slides", all);
	}

	@Test
	public void categoryPopup() throws Exception {
		ListView p = popup();
		assertEquals(Arrays.asList("全部", "古代史", "近代史", "人物", "战争", "文化"), names(p));
		pull(true);
		waitFor(() -> titles(l).size() == 10);
		p.performItemClick(null, 2, 2);
		waitFor(() -> titles(l).size() != 10);
		// Under a category the list keeps one header fewer than the home list.
		assertEquals(1, l.getHeaderViewsCount());
		pull(true);
		waitFor(() -> titles(l).size() != 5);
		// Paging inside the category adds its own next page, here one title more.
		assertEquals(Arrays.asList("新文化运动", "戊戌变法", "甲午海战", "林则徐虎门销烟", "洋务运动", "鸦片战争"), titles(l));
		popup().performItemClick(null, 0, 0);
		waitFor(() -> titles(l).size() == 5);
		assertEquals(P1, titles(l));
		// Row 0 brings back the home list with both headers.
		assertEquals(2, l.getHeaderViewsCount());
	}

	@Test
	public void menuAndButtons() throws Exception {
		// The menu is the static one MainActivity handed to HomeFragment.setSlidMenu, so it is
		// read with a null object.
		SlidingMenu m = (SlidingMenu) field(null, HomeFragment.class, "mSlidmenu");
		// btn_back toggles the menu: the first tap opens it and the second closes it.
		tap(a.findViewById(R.id.btn_back));
		assertTrue(m.isMenuShowing());
		tap(a.findViewById(R.id.btn_back));
		assertFalse(m.isMenuShowing());
		tap(a.findViewById(R.id.btn_column));
		opened(SerchActivity.class);
		tap(l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l));
		// The second row opens its own article by tid.
		assertEquals("1011", opened(ArticleDetailActivity.class));
	}

	@Test
	public void offlineUsesCachedTypes() throws Exception {
		List<String> online = names(popup());
		// With no active network, netTypeList returns 1. A new activity's popup must still list
		// the names loaded while online.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(1, HttpUtil.netTypeList(new AjaxCallBack<String>() {
		}));
		a = start(MainActivity.class, null);
		assertEquals(online, names(popup()));
	}
}
