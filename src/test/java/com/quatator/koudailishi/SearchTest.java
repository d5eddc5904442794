/*
 * Checks search and tag pages against the content server: a grid cell or an exact typed name opens
 * TagActivity with that tag_name, and the tag list pages five at a time, reloads on pull-down and
 * holds only articles carrying the tag.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mode.WebSummaryMode;

import org.junit.Test;

public class SearchTest extends AppCase {
	@Test
	public void searchOpensTagByCellOrExactName() throws Exception {
		SerchActivity s = start(SerchActivity.class, null);
		GridView g = s.findViewById(R.id.gridView_column);
		// The grid fills only after the tag list arrives, so the test polls before comparing each
		// cell with the data's tags in order.
		waitFor(() -> g.getCount() == 5);
		for (int i = 0; i < 5; i++)
			assertEquals(server.data.getAsJsonArray("tags").get(i).getAsJsonObject().get("tag_name").getAsString(),
					((TextView) g.getAdapter().getView(i, null, g)).getText().toString());
		tap(g.getAdapter().getView(3, null, g));
		assertEquals("战争", next(s, TagActivity.class).getIntent().getStringExtra("tag_name"));
		EditText in = s.findViewById(R.id.TextView_search);
		View go = s.findViewById(R.id.iv_serch);
		// Only 文化 matches a tag exactly; the empty text, the prefix 战 and 战争 with a trailing space
		// must start nothing, or the page checked next would not carry 文化.
		for (String t : new String[] { "", "战", "战争 ", "文化" }) {
			in.setText(t);
			tap(go);
		}
		assertEquals("文化", next(s, TagActivity.class).getIntent().getStringExtra("tag_name"));
		tap(s.findViewById(R.id.iv_back));
		next(s, MainActivity.class);
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void tagPageListsThatTagAndReloadsOnPull() throws Exception {
		TagActivity a = start(TagActivity.class, new Intent().putExtra("tag_name", "近代史"));
		assertEquals("近代史", ((TextView) a.findViewById(R.id.btn_logo)).getText());
		ListView l = list(a);
		waitFor(() -> titles(l).size() == 5);
		PullToRefreshListView r = a.findViewById(R.id.lv_list);
		@SuppressWarnings("unchecked")
		OnRefreshListener2<ListView> pull = (OnRefreshListener2<ListView>) HomeTest.field(r, PullToRefreshBase.class, "mOnRefreshListener2");
		pull.onPullUpToRefresh(r);
		waitFor(() -> titles(l).size() != 5);
		assertEquals(6, titles(l).size()); // page 2 holds the sixth
		assertEquals(Mode.PULL_FROM_START, r.getMode());
		// The server reads data afresh, so tagging one more article makes seven matches; the
		// pull-down reloads page 1 and the next pull-up adds page 2's two rows, 5 + 2 = 7.
		server.data.getAsJsonArray("articles").get(0).getAsJsonObject().getAsJsonArray("tag").add("近代史");
		pullDown(r);
		waitFor(() -> titles(l).size() == 5);
		pull.onPullUpToRefresh(r);
		waitFor(() -> titles(l).size() == 7);
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof WebSummaryMode m)
				assertTrue(m.tag.contains("近代史"));
		// The first row after the headers is the newest tagged article, since the server sorts
		// articles by date, newest first.
		tap(l.getAdapter().getView(l.getHeaderViewsCount(), null, l));
		assertEquals("1012", next(a, ArticleDetailActivity.class).getIntent().getStringExtra("tid"));
		tap(a.findViewById(R.id.btn_back));
		next(a, MainActivity.class);
	}
}
