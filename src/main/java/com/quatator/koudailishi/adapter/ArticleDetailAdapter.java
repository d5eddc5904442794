/*
 * Turns a list of article parts into ListView rows, each part either a block of body text or an
 * inline image. The constructor builds the font-size table from resources and reads the saved size
 * index, and getView applies that index to text rows. setFontSize and setmDetail only affect later
 * getView calls. Tapping an image row opens a full-screen viewer with the shared image list, the
 * tapped URL and, when set, the article detail. Only items whose modeview equals Text are bound;
 * any other kind gets back the convertView that was passed in.
 */
package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.koudailishi.R;
import com.quatator.koudailishi.ShowImageActivity;
import com.common.AppContent;
import com.common.ImageUtil;
import com.library.mode.BaseMode;
import com.library.util.Core;
import com.library.util.DensityUtil;
import com.mode.ArticleDetailContentMode;
import com.mode.ArticleDetailMode;
import com.mode.ArticleMode;
import com.mode.ImageListMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleDetailAdapter extends BaseAdapter {
	/**
	 * View-kind codes, compared both against a list item's modeview and against an
	 * ArticleDetailContentMode's own type.
	 */
	public final static int Text = 0;
	public final static int Image = 1;
	public final static int Quote = 2;
	public final static int ImageAndQuote = 3;

	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<ArticleMode> mData = new ArrayList<ArticleMode>();
	private ImageLoader mImgLoad;
	private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.article_default);

	private ArrayList<ImageListMode> mImgList;
	private ArticleDetailMode mDetail; 
	
	/**
	 * Text sizes, one per entry of R.array.font_size; mSelectFontSize indexes into this array, so
	 * it must stay below its length.
	 */
	private int[] mFontSize;
	private int mSelectFontSize = 1;
	
	public void setmDetail(ArticleDetailMode detail) {
		mDetail = detail;
	}
	
	/**
	 * Stores a new index into mFontSize; rows already on screen change only once the list redraws
	 * and getView runs again.
	 */
	public void setFontSize(int fontSize){
		mSelectFontSize = fontSize;
	}

	/**
	 * A null data list keeps the empty default list, so getCount returns 0 instead of failing;
	 * imgdata is kept as given and handed on to the image viewer.
	 */
	public ArticleDetailAdapter(Context ctx, ArrayList<ArticleMode> data,ArrayList<ImageListMode> imgdata) {
		if (data != null) {
			mData = data;
		}
		
		mImgList = imgdata;
		
		mSelectFontSize = AppContent.getInstance(ctx).getTextSize();

		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mImgLoad = ImageLoader.getInstance();
		
		// Each resource dimension is read in pixels and passed through DensityUtil.px2dp before it
		// is stored for setTextSize.
		TypedArray ta = mContext.getResources().obtainTypedArray(R.array.font_size);
		if (ta != null) {
			mFontSize = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				mFontSize[i] = DensityUtil.px2dp(mContext, ta.getDimension(i, 0f));
			}
		}
		ta.recycle();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BaseMode getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolde holde = null;

		// The outer test uses the list item's modeview, while the inner switch uses the content
		// item's own type to choose between text and image.
		int type = mData.get(position).modeview;
		if (type == Text) {
			// The cast relies on every item with modeview Text being an ArticleDetailContentMode.
			final ArticleDetailContentMode mod = (ArticleDetailContentMode) mData
					.get(position);
			if (convertView == null) {
				holde = new ViewHolde();
				convertView = mInflater.inflate(
						R.layout.article_detail_item_layout, null);
				
				holde.type = mod.type;
				
				holde.img = (ImageView) convertView
						.findViewById(R.id.item_img);
				holde.content = (TextView) convertView
						.findViewById(R.id.item_txt);
				convertView.setTag(holde);
			} else {
				holde = (ViewHolde) convertView.getTag();
			}
			
			// Both branches set the visibility of both child views, because a recycled row may
			// have shown the other kind last time.
			switch(mod.type){
			case Text:
				holde.img.setVisibility(View.GONE);
				holde.content.setVisibility(View.VISIBLE);
				holde.content.setTextSize(mFontSize[mSelectFontSize]);
				// The message is passed through Core.resolveAllHtml and trimmed, so leading and
				// trailing whitespace from the markup does not show.
				holde.content.setText(Core.resolveAllHtml(mod.message).trim());
				break;
			case Image:
				holde.content.setVisibility(View.GONE);
				holde.img.setVisibility(View.VISIBLE);
				// The placeholder is set first, so a recycled row does not keep showing its
				// previous picture while the loader fetches mod.message.
				holde.img.setImageResource(R.drawable.article_default);
				mImgLoad.displayImage(mod.message, holde.img, mImgDio);
				// A new listener on each bind captures this row's mod, so a tap opens the URL of
				// the item shown now and not the one the view held before.
				holde.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, ShowImageActivity.class);
						i.putExtra("imglist", mImgList);
						i.putExtra("imgurl", mod.message);
						if(mDetail != null){
							i.putExtra("detail", mDetail);
						}
						mContext.startActivity(i);
					}
				});
				
				break;
			}

		} 
		return convertView;
	}

	class ViewHolde {
		int type;
		ImageView face;
		TextView nickname;
		TextView city;
		TextView time;
		TextView count;
		TextView source;
		TextView commenthead;
		TextView relevanthead;
		TextView content;
		ImageView img;
		LinearLayout quote;
		LinearLayout relevantlayout;
		Button relevantfooter;
	}

	
}
