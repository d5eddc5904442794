/*
 * Covers registration, a comment thread, the "my comments" page and the three comment adapters
 * against the test server. Registration walks the form's local checks one field at a time until
 * the server accepts a new name. The thread and sent-comment tests read the rows the ListView has
 * laid out. The adapter test builds rows straight from getView with hand-made CommentItemMode
 * data.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppContent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mode.CommentItemMode;
import com.mode.CommentQuot;
import com.quatator.koudailishi.adapter.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen, so that every comment row is laid out; rows() sees only children the ListView has
 * attached.
 */
@Config(qualifiers = "h1000dp")
public class CommentTest extends AppCase {
	static String tx(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void set(RegistActivity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The comment rows a list shows. */
	static List<View> rows(ListView l) {
		List<View> r = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			if (l.getChildAt(i).findViewById(R.id.tv_content) != null)
				r.add(l.getChildAt(i));
		return r;
	}

	static void demo() {
		// Stores a token before any activity starts, so later requests go out as a signed-in user
		// whose name, demo, shows on a newly sent row.
		AppContent.getInstance(RuntimeEnvironment.getApplication()).putToken("demo-token");
	}

	@Test
	public void registration() throws Exception {
		RegistActivity a = start(RegistActivity.class, null);
		View b = a.findViewById(R.id.btn_registerer);
		int[] e = { R.id.tv_username_error, R.id.tv_password_error, R.id.tv_password2_error, R.id.tv_email_error };
		int[] f = { R.id.tv_username, R.id.tv_password, R.id.tv_password2, R.id.tv_password2, R.id.tv_email };
		int[] hint = { 0, 1, 2, 2, 3 };
		String[] s = { "demo", "p", "q", "p", "e" };
		// Each round submits the fields filled so far. An empty form shows the username hint, then
		// the password hint. Password p brings the confirm hint, and confirm q keeps it because q
		// differs from p. Confirm p leaves only the email hint, and the email is filled last.
		for (int i = 0; i < 5; i++) {
			tap(b);
			for (int j = 0; j < 4; j++)
				assertEquals(j == hint[i], a.findViewById(e[j]).getVisibility() == View.VISIBLE);
			set(a, f[i], s[i]);
		}
		assertNull(ShadowDialog.getLatestDialog());
		tap(b);
		// The server refuses demo as already taken; the new name below is accepted.
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		set(a, f[0], "新人");
		tap(b);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, MainActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("新人", MyApplication.Name);
		assertEquals("2", MyApplication.UserId);
		// The stored token must be the one the server data gives its second user, the account just
		// made with id 2.
		assertEquals(server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("token").getAsString(),
				MyApplication.getToken_2(a));
	}

	@Test
	public void threadListsAndTakesAComment() throws Exception {
		demo();
		CommentActivity a = start(CommentActivity.class, new Intent().putExtra("ctype", 2));
		ListView l = a.findViewById(R.id.lv_comment);
		waitFor(() -> rows(l).size() == 2);
		View r0 = rows(l).get(0), r1 = rows(l).get(1);
		assertEquals("沙发", tx(r0, R.id.tv_position));
		assertEquals("板凳", tx(r1, R.id.tv_position));
		assertEquals(View.GONE, r0.findViewById(R.id.ll_quote).getVisibility());
		assertEquals(View.VISIBLE, r1.findViewById(R.id.ll_quote).getVisibility());
		assertTrue(tx(r1, R.id.tv_quote_content).endsWith("\n文章写得很清楚，期待更多。"));
		View send = a.findViewById(R.id.btn_send);
		tap(send);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_comment)).setText("好文章");
		tap(send);
		// A sent comment is appended as a third row, with the sender's name as its title.
		waitFor(() -> rows(l).size() == 3);
		assertEquals("好文章", tx(rows(l).get(2), R.id.tv_content));
		assertEquals("demo", tx(rows(l).get(2), R.id.tv_title));
		// the empty one never went out: the server would have answered with its own toast
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sentCommentsOpenTheirArticle() throws Exception {
		demo();
		MainActivity m = start(MainActivity.class, null);
		ViewGroup root = m.findViewById(android.R.id.content);
		// The menu ListView has no id, so it is reached by position as the second child of the
		// SlidingMenu's first child.
		ListView menu = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
		m.changeSlide();
		assertEquals("我的评论", menu.getItemAtPosition(1));
		// This runs MainActivity's row handler, where row 1 shows SendComment.
		menu.performItemClick(null, 1, 1);
		waitFor(() -> m.findViewById(R.id.lv_msgcomment) != null);
		ListView l = ((PullToRefreshListView) m.findViewById(R.id.lv_msgcomment)).getRefreshableView();
		// Every comment in the server data appears as a row; the last one is checked field by
		// field and then opens its article.
		waitFor(() -> rows(l).size() == server.data.getAsJsonArray("comments").size());
		View r = rows(l).get(rows(l).size() - 1);
		assertEquals("2023-11-26", tx(r, R.id.tv_data));
		assertEquals("文章写得很清楚，期待更多。", tx(r, R.id.tv_content));
		assertEquals("文章： 秦始皇统一六国\n", tx(r, R.id.tv_title));
		tap(r);
		assertEquals("1001", next(m, ArticleDetailActivity.class).getIntent().getStringExtra("tid"));
		// a refresh the server refuses still ends
		AppContent.getInstance(m).putToken("");
		PullToRefreshListView p = m.findViewById(R.id.lv_msgcomment);
		pullDown(p);
		assertTrue(p.isRefreshing());
		waitFor(() -> !p.isRefreshing());
	}

	@Test
	public void commentRows() throws Exception {
		// Row 0 has an empty quote, row 1 a filled quote and an avatar, and rows 2 to 4 no quote
		// at all. The empty quote must stay hidden just like a missing one.
		ArrayList<CommentItemMode> l = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			CommentItemMode c = new CommentItemMode();
			c.quot = i == 0 ? new CommentQuot() : null;
			l.add(c);
		}
		CommentQuot q = l.get(1).quot = new CommentQuot();
		q.uname = "u";
		q.detail = "q";
		q.title = "t";
		l.get(1).avatar = server.url() + "/files/avatar.png";
		CommentListAdapter ca = new CommentListAdapter(RuntimeEnvironment.getApplication(), l);
		ReceivedCommentAdapter ra = new ReceivedCommentAdapter(RuntimeEnvironment.getApplication(), l);
		String floors = "";
		for (int i = 0; i < 5; i++)
			floors += tx(ca.getView(i, null, null), R.id.tv_position) + " ";
		assertEquals("沙发 板凳 地板 4＃ 5＃ ", floors);
		// On page 2 the test expects index 0 to read as the second floor and index 4 as floor 10.
		ca.setmPage(2);
		assertEquals("板凳", tx(ca.getView(0, null, null), R.id.tv_position));
		assertEquals("10＃", tx(ca.getView(4, null, null), R.id.tv_position));
		for (BaseAdapter ad : new BaseAdapter[] { ca, ra }) {
			assertEquals(View.GONE, ad.getView(0, null, null).findViewById(R.id.ll_quote).getVisibility());
			assertEquals(View.GONE, ad.getView(2, null, null).findViewById(R.id.ll_quote).getVisibility());
			View v = ad.getView(1, null, null);
			assertEquals(View.VISIBLE, v.findViewById(R.id.ll_quote).getVisibility());
			assertEquals("u 发表于 \nq", tx(v, R.id.tv_quote_content));
			ImageView face = v.findViewById(R.id.iv_icon);
			// The avatar loads from the server in the background; the drawable leaving
			// user_default shows it arrived.
			waitFor(() -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.user_default);
			ad.getView(2, v, null); // recycled for a commenter without an avatar
			// The recycled view must drop the previous commenter's avatar instead of keeping it.
			assertEquals(R.drawable.user_default, shadowOf(face.getDrawable()).getCreatedFromResId());
		}
		SendcommentAdapter sa = new SendcommentAdapter(RuntimeEnvironment.getApplication(), l);
		View sv = sa.getView(1, null, null);
		assertEquals("文章： t\n", tx(sv, R.id.tv_title));
		// Recycling the quoted row for one without a quote clears the old title.
		assertEquals("", tx(sa.getView(2, sv, null), R.id.tv_title));
		int[] hit = { -1 };
		ra.setOnItemClickListener(new onChildClickListener() {
			@Override
			public void onItemClick(int p) {
				hit[0] = p;
			}
		});
		View v = ra.getView(3, null, null);
		// ReceivedCommentAdapter leaves the floor label empty, and its row tap reports the
		// position through the onChildClickListener.
		assertEquals("", tx(v, R.id.tv_position));
		tap(v);
		assertEquals(3, hit[0]);
	}
}
