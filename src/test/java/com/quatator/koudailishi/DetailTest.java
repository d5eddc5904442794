/*
 * Opens articles and the image viewer against the test server. It checks the detail rows and the
 * chosen text size, the intent a tapped image builds, and the viewer's bar toggle and reload after
 * a pause. It also covers saving an image only once and sharing an article. Rows come straight
 * from the adapter's getView, so the checks do not depend on what the list has laid out.
 */
package com.quatator.koudailishi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.common.*;
import com.mode.ArticleDetailMode;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppCase {
	static ListView rows(Activity a) {
		return a.findViewById(R.id.lv_detail);
	}

	static View row(Activity a, int i) {
		return rows(a).getAdapter().getView(i, null, rows(a));
	}

	static ArticleDetailActivity detail(String tid) throws Exception {
		ArticleDetailActivity a = start(ArticleDetailActivity.class, new Intent().putExtra("tid", tid));
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	/** The viewer opened by a tap on image row i of article tid. */
	static ShowImageActivity image(String tid, int i) throws Exception {
		ArticleDetailActivity a = detail(tid);
		tap(row(a, i).findViewById(R.id.item_img));
		return next(a, ShowImageActivity.class);
	}

	@Test
	public void detailShowsParagraphsAndOpensTappedImage() throws Exception {
		// The size preference is written before the activity starts, so the first rows already use
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("app_content", 0).edit().putInt("text_size", 3).commit();
		ArticleDetailActivity a = detail("1003");
		assertEquals("赤壁之战", ((TextView) a.findViewById(R.id.tv_title)).getText());
		TextView t = row(a, 1).findViewById(R.id.item_txt);
		assertEquals("周瑜用火攻，三分天下之势由此形成。", t.getText().toString());
		assertEquals(22, t.getTextSize(), 0.1); // font_size[3]
		// 1001 gets a second image paragraph (row 3)
		var c = server.data.getAsJsonArray("articles").get(0).getAsJsonObject().getAsJsonArray("content");
		var o = c.get(1).deepCopy().getAsJsonObject();
		o.addProperty("message", "files/p1.png");
		c.add(o);
		a = detail("1001");
		assertEquals("秦始皇统一六国", ((TextView) a.findViewById(R.id.tv_title)).getText());
		// Row 1 of article 1001 is an image paragraph, so its text view is hidden.
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.item_txt).getVisibility());
		ShowImageActivity s = image("1001", 3);
		Intent i = s.getIntent();
		// The viewer gets every image of the article, two now, and opens on the tapped one: index
		// 1 among the images, though it sits at row 3.
		assertEquals(2, i.getParcelableArrayListExtra("imglist").size());
		// The paragraph's relative path comes back as an absolute URL on the server.
		assertEquals(server.url() + "/files/p1.png", i.getStringExtra("imgurl"));
		assertEquals("1001", ((ArticleDetailMode) i.getSerializableExtra("detail")).tid);
		ViewPager p = s.findViewById(R.id.show_img_page);
		assertEquals(1, p.getCurrentItem());
		View bar = s.findViewById(R.id.back_layout);
		tap(p);
		// The hide shows only after the looper has run on; the second tap brings the bar back at
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, bar.getVisibility());
		tap(p);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// left while its image was loading, the page loads it on return
		ActivityController<ShowImageActivity> away = Robolectric.buildActivity(ShowImageActivity.class,
				new Intent().putExtra("imgurl", server.url() + "/files/a3.png?away")).setup().pause().resume();
		ViewPager q = away.get().findViewById(R.id.show_img_page);
		// Done once the page's drawable is no longer the article_default placeholder.
		waitFor(() -> shadowOf(((ImageView) q.getChildAt(0)).getDrawable()).getCreatedFromResId() != R.drawable.article_default);
	}

	@Test
	public void saveDownloadsOnceAndReportsFailure() throws Exception {
		ShowImageActivity s = image("1001", 1);
		// The saved file is named by the MD5 of the full image URL plus .png, inside the app dir.
		File f = new File(AppDirHelper.getInstance(s).getAppDir(), MD5.getMD5Str(server.url() + "/files/a1.png") + ".png");
		String msg = s.getString(R.string.save_to) + f;
		View save = s.findViewById(R.id.iv_save);
		tap(save);
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/a1.png")), Files.readAllBytes(f.toPath()));
		// A marker time: if it still reads 1000 at the end, no later save rewrote the file.
		f.setLastModified(1000);
		tap(save); // already there: told at once, not downloaded
		// No waitFor is needed, because the second toast is already there right after the tap.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		s = start(ShowImageActivity.class, new Intent().putExtra("imgurl", server.url() + "/files/no.png"));
		tap(s.findViewById(R.id.iv_save));
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1000, f.lastModified());
	}

	@Test
	public void shareSendsArticleAfterFetchingCover() throws Exception {
		ShowImageActivity s = image("1001", 1);
		tap(s.findViewById(R.id.iv_share));
		PopupWindow p = shadowOf(s.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		tap(p.getContentView().findViewById(R.id.share_wechat));
		assertFalse(p.isShowing());
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		// The started activity is a chooser, and the real send intent is carried in its
		// EXTRA_INTENT.
		Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// the fetched cover went along as an image
		assertEquals(1, shadowOf(s.getContentResolver()).getInsertStatements().size());
		assertEquals("秦始皇统一六国", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("十年之间，秦灭六国。\nhttp://articles.example/index.php?m=mobile&c=index&a=content&aid=1001", send.getStringExtra(Intent.EXTRA_TEXT));
		// Without a detail extra the viewer has nothing to share, so the button is hidden.
		assertEquals(View.GONE, start(ShowImageActivity.class, new Intent()).findViewById(R.id.iv_share).getVisibility());
	}
}
