/*
 * Binds article summaries to rows of the home_item layout and opens the article detail screen when
 * a row is tapped. Each row has two title views, one beside a cover image and one used alone, and
 * getView picks between them based on whether the summary has a cover. The date, the first tag and
 * the like count fill the rest of the row.
 */
package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.koudailishi.ArticleDetailActivity;
import com.quatator.koudailishi.R;
import com.common.ImageUtil;
import com.common.Utils;
import com.library.util.DateUtil;
import com.mode.WebSummaryMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleSummaryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();
	private ImageLoader mImgLoad;
	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.article_default);
	
	/**
	 * The list is kept as given, not copied, so later changes to it appear after a redraw; it must
	 * be non-null because getCount calls size() on it.
	 */
	public ArticleSummaryAdapter(Context ctx,ArrayList<WebSummaryMode> data){
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mData = data;
		mImgLoad = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WebSummaryMode getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.home_item, null);
			holde.title = (TextView) convertView.findViewById(R.id.tv_title);
			holde.img = (ImageView) convertView.findViewById(R.id.iv_icon);
			holde.title_nopic = (TextView) convertView.findViewById(R.id.tv_titlenopic);
			holde.time = (TextView) convertView.findViewById(R.id.tv_time);
			holde.laud = (TextView) convertView.findViewById(R.id.tv_laudnum);
			holde.source = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(holde);
		} else {
			holde = (Viewholde)convertView.getTag();
		}
		
		final WebSummaryMode mod = mData.get(position);
		
		// A non-empty cover shows the image and the side title; otherwise the image is hidden and
		// the full-width title takes its place, so exactly one title view is visible.
		if(mod.cover != null && mod.cover.length() > 0){
			holde.img.setVisibility(View.VISIBLE);
			mImgLoad.displayImage(mod.cover, holde.img, mImgDio);
			
			holde.title_nopic.setVisibility(View.GONE);
			holde.title.setVisibility(View.VISIBLE);
			// Titles may carry HTML markup, which Html.fromHtml renders as styled text.
			holde.title.setText(Html.fromHtml(mod.title));
		} else {
			holde.img.setVisibility(View.GONE);
			holde.title_nopic.setVisibility(View.VISIBLE);
			holde.title.setVisibility(View.GONE);
			holde.title_nopic.setText(Html.fromHtml(mod.title));
		}
		
		if(mod.date != null && mod.date.length() > 0){
			holde.time.setText(DateUtil.formatDate(mod.date));
		} else {
			holde.time.setText("");
		}
		
		// Only the first tag is shown as the category; a null or empty tag list clears the label
		// so a recycled row keeps no old text.
		if(mod.tag != null && mod.tag.size() >= 1){
			holde.source.setText(mod.tag.get(0));
		} else {
			holde.source.setText("");
		}
		
		// A negative like count skips this step and leaves the label as it is.
		if(mod.like >= 0){
			holde.laud.setText("" + mod.like);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Utils.isFastDoubleClick filters out a quick second tap, so one click starts the
				// detail screen once; the tid extra tells that screen which article to load.
				if(!Utils.isFastDoubleClick()) {
					Intent i = new Intent(mContext, ArticleDetailActivity.class);
					i.putExtra("tid", mod.tid);
					mContext.startActivity(i);
				}
			}
		});
		return convertView;
	}
	
	class Viewholde{
		TextView title;//标题
		ImageView img;//图片
		TextView title_nopic;//无图时标题
		TextView time;//时间
		TextView laud;//点赞次数
		TextView source;//来源
	}

}
