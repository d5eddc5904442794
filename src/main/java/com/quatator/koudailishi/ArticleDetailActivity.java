/*
 * Requests one article by its "tid" extra and fills a ListView through ArticleDetailAdapter. The
 * activity owns mRows and mImgs and hands the same list objects to the adapter, so show refills
 * them in place and then calls notifyDataSetChanged. A bad answer shows nothing, while a failed
 * request or no network shows a toast.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.database.ArticleDetailResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.mode.ArticleDetailContentMode;
import com.mode.ArticleMode;
import com.mode.ImageListMode;
import com.quatator.koudailishi.adapter.ArticleDetailAdapter;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Article body for the extra "tid": text and image paragraphs through ArticleDetailAdapter.
 */
public class ArticleDetailActivity extends Activity {
	private ArrayList<ArticleMode> mRows = new ArrayList<ArticleMode>();
	/**
	 * Holds image paragraphs only, in body order, with their extensions.
	 */
	private ArrayList<ImageListMode> mImgs = new ArrayList<ImageListMode>();
	private ArticleDetailAdapter mAdapter;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.tv_title);
		mAdapter = new ArticleDetailAdapter(this, mRows, mImgs);
		((ListView) findViewById(R.id.lv_detail)).setAdapter(mAdapter);
		// A null extra is encoded as empty, so the request still goes out.
		if (HttpUtil.netArticleDetail(getIntent().getStringExtra("tid"), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ArticleDetailResolve resolve = new ArticleDetailResolve(t);
				if (resolve.mStatus) {
					show(resolve);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(ArticleDetailActivity.this, R.string.network_err, 3000);
			}
		}) == 1) {
			CustomToast.showToast(this, R.string.network_err, 3000);
		}
	}

	private void show(ArticleDetailResolve resolve) {
		// Cleared first so a second answer replaces the rows rather than appending to them.
		mRows.clear();
		mImgs.clear();
		for (ArticleDetailContentMode mod : resolve.mList) {
			mod.modeview = ArticleDetailAdapter.Text;
			mRows.add(mod);
			if (mod.type == ArticleDetailAdapter.Image) {
				ImageListMode img = new ImageListMode();
				img.path = mod.message;
				img.ext = ext(mod.message);
				mImgs.add(img);
			}
		}
		mAdapter.setmDetail(resolve.detail);
		if (resolve.detail != null) {
			mTitle.setText(resolve.detail.title);
		}
		mAdapter.notifyDataSetChanged();
	}

	/** The url's file extension with its dot, e.g. ".png"; ".jpg" when it has none. */
	static String ext(String url) {
		// The query and fragment are removed first, then everything up to the last slash, so a dot
		// in a folder name is not taken as the extension.
		String name = url == null ? "" : url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// For example, ".../a.b/pic.png?w=1" gives ".png", and ".../a.b/pic" gives ".jpg".
		return dot < 0 ? ".jpg" : name.substring(dot);
	}
}
