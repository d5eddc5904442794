/*
 * Binds received comments to rows of the comment_item layout: author name, avatar, comment text,
 * formatted time and, when present, the quoted comment being answered. Row taps are passed by
 * position to the onChildClickListener set through setOnItemClickListener, with fast double taps
 * filtered out. setData replaces the backing list, and the list view shows it after its next
 * redraw.
 */
package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.koudailishi.R;
import com.common.ImageUtil;
import com.common.Utils;
import com.library.util.DateUtil;
import com.mode.CommentItemMode;
import com.mode.CommentQuot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReceivedCommentAdapter extends BaseAdapter{
	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.user_default);
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommentItemMode> mList;
	private ImageLoader mImgLoad;
	private onChildClickListener mListener;
	private int mPage = 1;
	/**
	 * The list is kept as given and must be non-null, since getCount calls size() on it.
	 */
	public ReceivedCommentAdapter(Context mContext,ArrayList<CommentItemMode> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		mImgLoad = ImageLoader.getInstance();
	}
	
	public void setOnItemClickListener(onChildClickListener l){
		mListener = l;
	}
	
	public void setData(ArrayList<CommentItemMode> mList) {
		this.mList = mList;
	}
	
	public void setmPage(int mPage
			) {
		this.mPage = mPage;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholde holde;
		if(convertView == null){
			holde = new Viewholde();
			convertView = mInflater.inflate(R.layout.comment_item, null);
			holde.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
			holde.userName = (TextView) convertView.findViewById(R.id.tv_title);
			holde.time = (TextView) convertView.findViewById(R.id.tv_time);
			holde.content = (TextView) convertView.findViewById(R.id.tv_content);
			holde.quote = (LinearLayout) convertView.findViewById(R.id.ll_quote);
			holde.quote_content = (TextView) convertView.findViewById(R.id.tv_quote_content);
			holde.image = (LinearLayout) convertView.findViewById(R.id.ll_images);
			convertView.setTag(holde);
		} else {
			holde = (Viewholde)convertView.getTag();
		}
		
		CommentItemMode mod = mList.get(position);
		String uname = mod.uname;
		// The name is written only when non-empty; otherwise the view keeps its current text.
		if(uname != null && uname.length() > 0){
			holde.userName.setText(uname);
		}
		
		String face = mod.avatar;
		// A missing avatar URL cancels any pending load on this recycled view before the default
		// image is set, so a late download cannot overwrite it.
		if(face != null && face.length() > 0){
			mImgLoad.displayImage(face, holde.avatar, mImgDio);
		} else {
			mImgLoad.cancelDisplayTask(holde.avatar);
			holde.avatar.setImageResource(R.drawable.user_default);
		}
		
		String content = mod.detail;
		// Empty or null text is written as an empty string, so no text from a row bound earlier
		// remains.
		if(content != null && content.length() > 0){
			holde.content.setText(content);
		} else {
			holde.content.setText("");
		}
		
		String time = mod.date;
		if(time != null && time.length() > 0){
			holde.time.setText(DateUtil.formatDate(time));
		} else {
			holde.time.setText("");
		}
		
		CommentQuot quot = mod.quot;
		// The quote block is shown only when the quote and its detail are present; its text joins
		// author, a fixed separator, the date from formatYMDHMDate, a newline and the quoted
		// detail.
		if(quot != null && quot.detail != null){
			String quotdetail = quot.uname+" 发表于 "+
					DateUtil.formatYMDHMDate(quot.date)+"\n"+quot.detail;
			holde.quote_content.setText(quotdetail);
			holde.quote.setVisibility(View.VISIBLE);
		} else {
			holde.quote.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// isFastDoubleClick drops a second tap that arrives too soon, so the listener
				// fires once per click; with no listener set, the tap does nothing.
				if(!Utils.isFastDoubleClick()){
					if(mListener != null){
						mListener.onItemClick(position); 
					}
				}
			}
		});
		return convertView;
	}

	class Viewholde{
		ImageView avatar;
		TextView userName;
		TextView time;
		TextView content;
		LinearLayout quote;
		TextView quote_content;
		LinearLayout image;
		TextView position;
	}
}
