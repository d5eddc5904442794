/*
 * Reads an article answer into its header and its ordered paragraphs. A missing "detail" or
 * "content" turns mStatus false, and the list is then empty rather than null.
 */
package com.database;

import com.mode.ArticleDetailContentMode;
import com.mode.ArticleDetailMode;

import java.util.ArrayList;

/** {"status":1,"detail":{ArticleDetailMode},"content":[{"type":0|1,"message":"..."}]} */
public class ArticleDetailResolve extends BaseResolve {
	public ArticleDetailMode detail;
	public ArrayList<ArticleDetailContentMode> mList;

	public ArticleDetailResolve(String json) {
		super(json);
		detail = get("detail", ArticleDetailMode.class);
		mList = list("content", ArticleDetailContentMode.class);
	}
}
