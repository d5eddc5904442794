/*
 * Parses one page of articles plus the page count in "lm". Without "lm", lm is null and mStatus
 * false.
 */
package com.database;

import com.mode.WebSummaryMode;

import java.util.ArrayList;

/** {"status":1,"list":[WebSummaryMode],"lm":{"page_count":3}} */
public class WebMsgListResolve extends BaseResolve {
	public ArrayList<WebSummaryMode> mList;
	public Lm lm;

	public static class Lm {
		public int page_count;
	}

	public WebMsgListResolve(String json) {
		super(json);
		mList = list("list", WebSummaryMode.class);
		lm = get("lm", Lm.class);
	}
}
