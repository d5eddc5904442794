/*
 * Binds comment entries to rows of the comment_item layout, filling in author, avatar, text, time,
 * an optional quoted comment and a floor label. The floor label comes from the page number set
 * with setmPage multiplied by the row position plus one. Taps go to the onChildClickListener given
 * through setOnItemClickListener, after a double-tap filter. setData swaps the backing list, and
 * the list view shows it after the next redraw.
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

public class CommentListAdapter extends BaseAdapter{
	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.user_default);
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommentItemMode> mList;
	private ImageLoader mImgLoad;
	private onChildClickListener mListener;
	private int mPage = 1;
	/**
	 * The list must be non-null before the first getCount call; setData can replace it later.
	 */
	public CommentListAdapter(Context mContext,ArrayList<CommentItemMode> list) {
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
			holde.position = (TextView)convertView.findViewById(R.id.tv_position);
			holde.image = (LinearLayout) convertView.findViewById(R.id.ll_images);
			convertView.setTag(holde);
		} else {
			holde = (Viewholde)convertView.getTag();
		}
		
		CommentItemMode mod = mList.get(position);
		String uname = mod.uname;
		// The name is written only when non-empty; otherwise the view's current text is left
		// untouched.
		if(uname != null && uname.length() > 0){
			holde.userName.setText(uname);
		}
		
		String face = mod.avatar;
		if(face != null && face.length() > 0){
			mImgLoad.displayImage(face, holde.avatar, mImgDio);
		} else {
			mImgLoad.cancelDisplayTask(holde.avatar);
			holde.avatar.setImageResource(R.drawable.user_default);
		}
		
		String content = mod.detail;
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
		// A quote is shown only when its detail is non-null; its text is the quoted author, a
		// fixed separator, the date from formatYMDHMDate, a newline, then the quoted text.
		if(quot != null && quot.detail != null){
			String quotdetail = quot.uname+" 发表于 "+
					DateUtil.formatYMDHMDate(quot.date)+"\n"+quot.detail;
			holde.quote_content.setText(quotdetail);
			holde.quote.setVisibility(View.VISIBLE);
		} else {
			holde.quote.setVisibility(View.GONE);
		}
		
		// The label key is mPage times (position + 1). With mPage 1, positions 0 to 2 give 1, 2
		// and 3 and get the three fixed labels, and position 3 gives "4＃". With mPage 2, position
		// 0 already gives 2 and the second fixed label.
		switch(mPage*(position+1)){
		case 1:
			holde.position.setText("沙发");
			break;
		case 2:
			holde.position.setText("板凳");
			break;
		case 3:
			holde.position.setText("地板");
			break;
			default:
				holde.position.setText((mPage*(position+1))+"＃");
				break;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The listener receives the position in this adapter's list; with no listener set,
				// the tap does nothing.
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
