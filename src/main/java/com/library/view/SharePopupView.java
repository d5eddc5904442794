/*
 * A focusable popup, full width and as tall as its content, that turns button clicks into share
 * type strings for its listener. IDS and TYPES are parallel arrays, so the button at an index
 * sends the type at the same index. ShareUtil knows "wechat", "weibo" and "qq" and treats "more"
 * as plain.
 */
package com.library.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quatator.koudailishi.R;

/** Share targets, a favourite button and cancel, shown at the bottom of the parent. */
public class SharePopupView extends PopupWindow implements View.OnClickListener {
	public interface OnShareItemClickListener {
		void itemListener(String type);

		void favListener();
	}

	private static final int[] IDS = { R.id.share_wechat, R.id.share_weibo, R.id.share_qq,
			R.id.share_more };
	private static final String[] TYPES = { "wechat", "weibo", "qq", "more" };
	private final View mParent;
	private final View mFav;
	private OnShareItemClickListener mListener;

	public SharePopupView(Activity act, View parent) {
		super(LayoutInflater.from(act).inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mParent = parent;
		View v = getContentView();
		for (int id : IDS)
			v.findViewById(id).setOnClickListener(this);
		mFav = v.findViewById(R.id.share_fav);
		mFav.setOnClickListener(this);
		v.findViewById(R.id.share_cancel).setOnClickListener(this);
		// A background lets a touch outside or the back key close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void goneFavBtn() {
		mFav.setVisibility(View.GONE);
	}

	public void setOnClickListener(OnShareItemClickListener l) {
		mListener = l;
	}

	public void show() {
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only cancel dismisses; the other buttons leave the popup open.
		if (id == R.id.share_cancel) {
			dismiss();
		} else if (mListener != null) {
			if (id == R.id.share_fav)
				mListener.favListener();
			for (int i = 0; i < IDS.length; i++)
				if (IDS[i] == id)
					mListener.itemListener(TYPES[i]);
		}
	}
}
