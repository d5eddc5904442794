/*
 * Fragment that lists comments in a pull-to-refresh list, fetched by HttpUtil.netSendcomment with
 * the token from MyApplication.getToken_2. onCreateView wires pull-down refresh and reaching the
 * last row to getAllContent, then loads once right away. Each successful reply replaces the whole
 * of mCommentList, which the adapter shares, and then notifies the adapter.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quatator.koudailishi.adapter.SendcommentAdapter;
import com.common.CommonResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.mode.CommentItemMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 评论
 * */
public class SendComment extends Fragment {
	private MainActivity mActivity;
	private PullToRefreshListView pullFreshView_sendComment;

	private SendcommentAdapter adapter;

	private ArrayList<CommentItemMode> mCommentList = new ArrayList<CommentItemMode>();

	private ListView listView_sendComment;
	/**
	 * Reset to 1 on pull-down and incremented each time the last row becomes visible.
	 */
	private int curPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws; the token lookup in getAllContent
		// uses this reference.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.msgcomment, container, false);
		pullFreshView_sendComment = (PullToRefreshListView) view.findViewById(R.id.lv_msgcomment);
		pullFreshView_sendComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						getAllContent();
					}
				});
		pullFreshView_sendComment.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						curPage += 1;
						getAllContent();
					}
				});
		listView_sendComment = pullFreshView_sendComment.getRefreshableView();
		// The adapter holds this same list instance, so the in-place clear and addAll plus notify
		// refresh the rows; assigning a new list would leave the adapter on the old one.
		adapter = new SendcommentAdapter(getActivity(), mCommentList);
		listView_sendComment.setAdapter(adapter);
		getAllContent();
		return view;
	}

	/**
	 * 请求评论
	 * */
	private void getAllContent() {
		HttpUtil.netSendcomment(MyApplication.getToken_2(mActivity),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						CommonResolve<CommentItemMode> resolver = new CommonResolve<CommentItemMode>(t, "comlist", CommentItemMode.class);
						if (resolver.mStatus) {
							// Replaces rather than appends; a false status leaves the current rows
							// untouched.
							mCommentList.clear();
							mCommentList.addAll(resolver.mList);
							adapter.notifyDataSetChanged();
						}
						// Called on success, whatever the status, and on failure, so the refresh
						// spinner always stops.
						pullFreshView_sendComment.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						pullFreshView_sendComment.onRefreshComplete();
					}
				});

	}

}
