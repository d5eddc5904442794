package com.quatator.koudailishi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.util.DensityUtil;
import com.mode.TypeMode;

import java.util.ArrayList;

/**
 * Popup listing the tag names of the given list; a row tap reports its index.
 */
public class CategoryPopupView extends PopupWindow {
	private ArrayList<TypeMode> mData;
	private BaseAdapter mAdapter;
	private OnPopupItemClickListener mlistener;

	public interface OnPopupItemClickListener {
		boolean onPopupItem(int cur);
	}

	public CategoryPopupView(final Context ctx, ArrayList<TypeMode> data) {
		super(ctx);
		mData = data;
		final int pad = DensityUtil.dp2px(ctx, 14);
		ListView list = new ListView(ctx);
		list.setBackgroundColor(0xFFEDE3D6);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public Object getItem(int position) {
				return mData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(ctx);
					tv.setPadding(pad, pad, pad, pad);
					tv.setTextSize(17);
					tv.setTextColor(0xFF222222);
				}
				tv.setText(mData.get(position).tag_name);
				return tv;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mlistener != null) {
					mlistener.onPopupItem(position);
				}
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	public void setMlistener(OnPopupItemClickListener l) {
		mlistener = l;
	}

	public void animadismiss() {
		dismiss();
	}
}
