/*
 * Lists comment entries, one sendcomment_item row each, showing the comment text, its time and the
 * title of the article it belongs to. Tapping a row opens the article detail screen for that
 * comment's tid. Unlike the other comment adapters, it has no double-tap filter and no listener.
 */
package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.koudailishi.ArticleDetailActivity;
import com.quatator.koudailishi.R;
import com.library.util.DateUtil;
import com.mode.CommentItemMode;
import com.mode.CommentQuot;

import java.util.ArrayList;

public class SendcommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private onChildClickListener mListener;
	private ArrayList<CommentItemMode> mData = new ArrayList<CommentItemMode>();

	/**
	 * The given list replaces the empty default and is used as is; passing null makes getCount
	 * fail.
	 */
	public SendcommentAdapter(Context mContext,ArrayList<CommentItemMode> list){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		mData = list;
	}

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
		Viewholde holde;
		if(convertView == null){
			holde = new Viewholde();
			convertView = mInflater.inflate(R.layout.sendcomment_item, null);
			holde.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holde.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holde.ll_quote = (LinearLayout) convertView.findViewById(R.id.ll_quote);
			holde.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holde);
		} else {
			holde = (Viewholde)convertView.getTag();
		}
		// Declared final so the click listener created below can read this row's tid.
		final CommentItemMode mod = mData.get(position);
		
		String content = mod.detail;
		if(content != null && content.length() > 0){
			holde.tv_content.setText(content);
		} else {
			holde.tv_content.setText("");
		}
		String time = mod.date;
		if(time != null && time.length() > 0){
			holde.tv_data.setText(DateUtil.formatDate(time));
		} else {
			holde.tv_data.setText("");
		}
		
		CommentQuot quot = mod.quot;
		// The article line is built from quot.title with a fixed prefix and a trailing newline;
		// without a quote or a title the line is cleared, so a recycled row shows no old title.
		if(quot != null && quot.title != null){
			String quotdetail = "文章： "+quot.title+"\n";
			holde.tv_title.setText(quotdetail);
		} else {
			holde.tv_title.setText("");
		}
		
		

		// A new listener on each bind ties the tap to the comment shown now, because a recycled
		// view would otherwise keep its earlier target.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(mContext, ArticleDetailActivity.class);
				i.putExtra("tid", mod.tid);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
	
	class Viewholde{
		TextView tv_data;
		TextView tv_content;
		LinearLayout ll_quote;
		TextView tv_title;
	}

}
