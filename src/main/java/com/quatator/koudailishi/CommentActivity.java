/*
 * Shows the comment list for one ctype and posts new comments to it. load replaces the whole list
 * from the "comlist" answer. send posts the trimmed text with the stored token; on status 1 it
 * clears the box and calls load again, so a new comment shows only after that reload returns.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.common.CommonResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.mode.CommentItemMode;
import com.quatator.koudailishi.adapter.CommentListAdapter;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Comments of the thread given by the extra "ctype" (default 2) and a box to send one.
 */
public class CommentActivity extends Activity {
	private int mType;
	private ArrayList<CommentItemMode> mList = new ArrayList<CommentItemMode>();
	private CommentListAdapter mAdapter;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// A missing extra means ctype 2.
		mType = getIntent().getIntExtra("ctype", 2);
		mInput = (EditText) findViewById(R.id.et_comment);
		mAdapter = new CommentListAdapter(this, mList);
		((ListView) findViewById(R.id.lv_comment)).setAdapter(mAdapter);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		load();
	}

	private void load() {
		HttpUtil.netComments(mType, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CommonResolve<CommentItemMode> resolve = new CommonResolve<CommentItemMode>(t,
						"comlist", CommentItemMode.class);
				// A bad answer keeps the current list.
				if (resolve.mStatus) {
					mList.clear();
					mList.addAll(resolve.mList);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				toast(getString(R.string.network_err));
			}
		});
	}

	private void send() {
		String text = mInput.getText().toString().trim();
		// Whitespace-only input counts as empty, and no request is made.
		if (text.length() == 0) {
			toast(getString(R.string.comment_empty));
			return;
		}
		if (HttpUtil.netPostComment(MyApplication.getToken_2(this), mType, text,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							// The answer is parsed directly: status 1 is success, a missing status
							// reads as 0, and non-JSON text throws into the catch below.
							JSONObject o = new JSONObject(t);
							if (o.optInt("status") == 1) {
								mInput.setText("");
								load();
							} else {
								// A missing msg gives "", and CustomToast shows nothing for empty
								// text.
								toast(o.optString("msg"));
							}
						} catch (Exception e) {
							toast(getString(R.string.network_err));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						toast(getString(R.string.network_err));
					}
				}) == 1) {
			toast(getString(R.string.network_err));
		}
	}

	private void toast(String msg) {
		// 3000 ms is above 2000, so every toast here is long.
		CustomToast.showToast(this, msg, 3000);
	}
}
