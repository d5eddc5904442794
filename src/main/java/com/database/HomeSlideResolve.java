/*
 * Parses the slide or guide answer. An empty array keeps mStatus true, while a missing "list"
 * makes it false.
 */
package com.database;

import com.mode.HomeSlideMode;

import java.util.ArrayList;

/** {"status":1,"list":[HomeSlideMode]} (slides and guide pages) */
public class HomeSlideResolve extends BaseResolve {
	public ArrayList<HomeSlideMode> mlist;

	public HomeSlideResolve(String json) {
		super(json);
		mlist = list("list", HomeSlideMode.class);
	}
}
