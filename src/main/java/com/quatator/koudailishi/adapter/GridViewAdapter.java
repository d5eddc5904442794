package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.util.DensityUtil;
import com.mode.TypeMode;
import com.quatator.koudailishi.TagActivity;

import java.util.ArrayList;

/**
 * One cell per tag name; a tap opens TagActivity with "tag_name".
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TypeMode> mData;

	public GridViewAdapter(Context ctx, ArrayList<TypeMode> data) {
		mContext = ctx;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TypeMode getItem(int position) {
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
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 44)));
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(0xFF8B4A1C);
			tv.setTextColor(0xFFFFFFFF);
		}
		final String name = mData.get(position).tag_name;
		tv.setText(name);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, TagActivity.class);
				i.putExtra("tag_name", name);
				mContext.startActivity(i);
			}
		});
		return tv;
	}
}
