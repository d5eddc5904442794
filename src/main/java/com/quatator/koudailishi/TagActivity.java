/*
 * Lists article summaries for the tag given in the "tag_name" extra, with the tag as the title, in
 * a pull-to-refresh list. initView binds the adapter to mData, registers the pull handlers and
 * loads the first page. network asks HttpUtil for one page of the tag, and its callback fills
 * mData and records the server's page count. Pull-up stays enabled only while pages remain. The
 * back button starts MainActivity.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.koudailishi.adapter.ArticleSummaryAdapter;
import com.quatator.koudailishi.view.CategoryPopupView;
import com.common.ImageUtil;
import com.database.WebMsgListResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mode.HomeSlideMode;
import com.mode.TypeMode;
import com.mode.WebSummaryMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class TagActivity extends Activity {
	private static SlidingMenu mSlidmenu;
	private PullToRefreshListView mRefresh;
	private ArticleSummaryAdapter mAdapter;
	private CategoryPopupView mCategoryPop;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageLoader mImgLoad;
	private DisplayImageOptions mImgDio = ImageUtil
			.getDefaultDio(R.drawable.article_default);
	private ListView mListView;
	private ArrayList<HomeSlideMode> mSlideData = new ArrayList<HomeSlideMode>();
	private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();
	/**
	 * The number of the first page. Requesting it makes the callback replace the list instead of
	 * appending to it.
	 */
	private static final int Frist = 1;
	/**
	 * mPage is the last page loaded successfully and mCountPage is the total the server reported.
	 * Together they decide whether pull-up stays enabled.
	 */
	private int mPage = 1;
	private int mCountPage = 1;
	private int mSelect = 0;
	private View mParentView;
	private View mHeadView;
	private boolean hasHeadView = true;
	private ArrayList<TypeMode> mTypeData = new ArrayList<TypeMode>();
	private TextView mLogoBtn;
    private TextView mTopText;
	private String mTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		mImgLoad = ImageLoader.getInstance();
		findView();
		initView();
	}

	private void findView() {
		mRefresh = (PullToRefreshListView) findViewById(R.id.lv_list);
		mLeftBtn = (ImageView) findViewById(R.id.btn_back);
		mLogoBtn = (TextView) findViewById(R.id.btn_logo);
	}

	private void initView() {
		mListView = mRefresh.getRefreshableView();
		mAdapter = new ArticleSummaryAdapter(this, mData);
		mListView.setAdapter(mAdapter);

		mTag = getIntent().getStringExtra("tag_name");
		mLogoBtn.setText(mTag);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A return value of 1 from network ends the refresh indicator at once instead of
				// waiting for a callback.
				if (network(Frist) == 1) {
					mRefresh.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one loaded.
				if (network(mPage + 1) == 1) {
					mRefresh.onRefreshComplete();
				}
			}
		});
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent i = new Intent(TagActivity.this,MainActivity.class);
                startActivity(i);
			}
		});
		mLogoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The first load runs at startup, with no pull gesture.
		network(Frist);
	}

	

	private int network(final int page) {
		AjaxCallBack<String> cb = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				WebMsgListResolve resolve = new WebMsgListResolve(t);
				if (resolve.mStatus) {
					// Page Frist replaces the list; later pages are appended after the existing items.
					if (page == Frist) {
						mData.clear();
					}
					mData.addAll(mData.size(), resolve.mList);
					// With page_count 3, loading page 1 sets mode BOTH. Loading page 3 sets
					// PULL_FROM_START, which turns off pull-up.
					mCountPage = resolve.lm.page_count;
					// mPage only moves on success, so a failed pull-up asks for the same page
					// again next time.
					mPage = page;
					if (mRefresh == null) {
						return;
					}
					if (mCountPage > mPage) {
						mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mAdapter.notifyDataSetChanged();
				}
				// The indicator is closed even when the response status is false, so the list does
				// not stay stuck refreshing.
				mRefresh.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mRefresh.onRefreshComplete();
			}
		};
		// The tag and page number go to HttpUtil, and its int result is handed back to the pull
		// handlers.
		return HttpUtil.netTypeArticleList(mTag, page, cb);
	}

}
