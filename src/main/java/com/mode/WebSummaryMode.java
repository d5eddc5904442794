/*
 * One article entry of a list page from WebMsgListResolve.
 */
package com.mode;

import java.util.ArrayList;

public class WebSummaryMode {
	public String tid, title, cover, date;
	public int like;
	public ArrayList<String> tag;
}
