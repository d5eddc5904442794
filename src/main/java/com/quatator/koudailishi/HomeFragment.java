/*
 * Shows a pull-to-refresh list of article summaries, optionally topped by a header pager of slides
 * with a dot row and caption, plus a category popup that switches the list between all articles
 * and one tag. onCreateView builds the views and then starts three requests: category types, the
 * first article page and the slides. Each callback refills one shared list (mTypeData, mData or
 * mSlideData) and notifies its adapter. mSelect ties the pager, the dots and the caption together.
 * setSlidMenu must be called before the menu button is tapped or a slide is selected, because both
 * use the static menu.
 */
package com.quatator.koudailishi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.koudailishi.adapter.ArticleSummaryAdapter;
import com.quatator.koudailishi.view.CategoryPopupView;
import com.quatator.koudailishi.view.CategoryPopupView.OnPopupItemClickListener;
import com.cache.FileCache;
import com.common.ImageUtil;
import com.database.HomeSlideResolve;
import com.database.TypeListResolve;
import com.database.WebMsgListResolve;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.HttpUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.library.util.DensityUtil;
import com.mode.HomeSlideMode;
import com.mode.TypeMode;
import com.mode.WebSummaryMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The lint suppression is needed because of the boolean constructor; Android recreates fragments
 * through the no-argument constructor, so a recreated instance gets hasHeadView true again.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements OnScrollListener,
	OnPageChangeListener {

    /**
     * Static and set from outside through setSlidMenu, so every instance shares one menu; it stays
     * null until that call.
     */
    private static SlidingMenu mSlidmenu;
    private ViewPager mSlidPage;

    private DisplayImageOptions mImgDio = ImageUtil.getDefaultDio(R.drawable.article_default);

    private ImageLoader mImgLoad;

    private MainActivity mActivity;

    private ArrayList<HomeSlideMode> mSlideData = new ArrayList<HomeSlideMode>();

    private ArrayList<WebSummaryMode> mData = new ArrayList<WebSummaryMode>();
    private ArticleSummaryAdapter mAdapter;
    private View mHeadView;
    private GridView mDotGridView;
    private TopPage mTopAdapter;
    private DotGridAdapter mDotAdapter;

    private TextView mTopText;

    /**
     * mPage is the last page loaded successfully and mCountPage is the server's page total;
     * together they decide whether pull-up paging is offered.
     */
    private int mPage = 1;
    private int mCountPage = 1;

    /**
     * Index of the selected slide, shared by onPageSelected, the dot adapter and the caption text.
     */
    private int mSelect = 0;
    private View mParentView;
    private PullToRefreshListView mRefresh;
    private ListView mListView;

    private boolean hasHeadView = true;
    private TextView mLogoBtn;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private CategoryPopupView mCategoryPop;
    private FileCache mCache;

    private ArrayList<TypeMode> mTypeData = new ArrayList<TypeMode>();
    /**
     * Serves both as the first page number and as the HttpUtil return value that callers treat as
     * "end the refresh or use the cache now".
     */
    private static final int Frist = 1;
    private String mTag = "";
    private boolean mShowAll = true;

    public HomeFragment() {
    }

    public HomeFragment(boolean ishead) {
	this.hasHeadView = ishead;
    }

    public static void setSlidMenu(SlidingMenu slidMenu) {
	mSlidmenu = slidMenu;
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	mActivity = (MainActivity) activity;
    }

    private void getTypeData() {
	// When netTypeList returns 1, the cached list is loaded at once instead of waiting for a
	// callback. A failed status or a network failure also falls back to the cache, and only a good
	// response overwrites it.
	if (HttpUtil.netTypeList(new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String msg) {
		super.onSuccess(msg);
		TypeListResolve sr = new TypeListResolve(msg);
		if (sr.mStatus) {
		    loadTypeList(sr.mList);
		    mCache.saveTypeList(msg);
		} else {
		    loadTypeList(mCache.loadTypeList());
		}
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		loadTypeList(mCache.loadTypeList());
	    }
	}) == Frist) {
	    loadTypeList(mCache.loadTypeList());
	}
    }

    /**
     * Index 0 is always the synthetic "all" entry with tag_id "-1", so server categories start at
     * index 1; showCategoryPop relies on this.
     */
    private void loadTypeList(ArrayList<TypeMode> list) {
	mTypeData.clear();
	TypeMode temp = new TypeMode();
	temp.tag_name = "全部";
	temp.tag_id = "-1";
	mTypeData.add(temp);
	mTypeData.addAll(list);
	mCategoryPop.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	mImgLoad = ImageLoader.getInstance();
	// mCache must exist before initCategory, because getTypeData can call mCache.loadTypeList
	// synchronously.
	mCache = new FileCache(mActivity, "jinbu");
	initCategory();

	mParentView = inflater.inflate(R.layout.home, container, false);
	mRefresh = (PullToRefreshListView) mParentView
		.findViewById(R.id.lv_list);
	mLeftBtn = (ImageView) mParentView.findViewById(R.id.btn_back);
	mRightBtn = (ImageView) mParentView.findViewById(R.id.btn_column);
	mLogoBtn = (TextView) mParentView.findViewById(R.id.btn_logo);

	mListView = mRefresh.getRefreshableView();

	mHeadView = inflater.inflate(R.layout.top_viewpage_layout, null);
	mSlidPage = (ViewPager) mHeadView.findViewById(R.id.home_slid_page);
	mDotGridView = (GridView) mHeadView.findViewById(R.id.dot_grid);

	mTopText = (TextView) mHeadView.findViewById(R.id.tv_title);

	// The header is inflated either way, so netSlidImg and onPageSelected can use its views even
	// when it is not attached.
	if (hasHeadView) {
	    mListView.addHeaderView(mHeadView);
	}
	mAdapter = new ArticleSummaryAdapter(getActivity(), mData);
	mListView.setAdapter(mAdapter);
	mTopAdapter = new TopPage();

	mDotAdapter = new DotGridAdapter(getActivity());
	mSlidPage.setOnPageChangeListener(this);
	mSlidPage.setAdapter(mTopAdapter);
	mDotGridView.setAdapter(mDotAdapter);

	mRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A return of 1 ends the spinner right away, since no callback is counted on to do it. The
		// slides are reloaded on every pull-down.
		if (network(Frist) == Frist) {
		    mRefresh.onRefreshComplete();
		}
		netSlidImg();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded, for example page 3 after page 2.
		if (network(mPage + 1) == Frist) {
		    mRefresh.onRefreshComplete();
		}
	    }
	});

	mLeftBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mSlidmenu.toggle();
	    }
	});

	mRightBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent serch = new Intent(mActivity, SerchActivity.class);
		startActivity(serch);
	    }
	});
	mLogoBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		showCategoryPop();
	    }
	});

	network(Frist);
	netSlidImg();
	return mParentView;
    }

    /**
     * Returns HttpUtil's result so callers can tell whether to end the refresh themselves. The
     * callback appends or, for page 1, replaces mData.
     */
    private int network(final int page) {
	AjaxCallBack<String> call = new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String msg) {
		super.onSuccess(msg);
		WebMsgListResolve sr = new WebMsgListResolve(msg);
		if (sr.mStatus) {
		    if (page == Frist) {
			mData.clear();
		    }
		    mData.addAll(mData.size(), sr.mList);
		    mCountPage = sr.lm.page_count;
		    mPage = page;

		    // Returning here also skips onRefreshComplete below.
		    if (mRefresh == null) {
			return;
		    }
		    // Pull-up is enabled only while more pages remain: with page_count 3, page 2 gives
		    // BOTH and page 3 gives PULL_FROM_START.
		    if (mCountPage > mPage) {
			mRefresh.setMode(Mode.BOTH);
		    } else {
			mRefresh.setMode(Mode.PULL_FROM_START);
		    }
		    mAdapter.notifyDataSetChanged();
		}
		// Runs for a success with a false status too, so the spinner stops whatever the response
		// holds.
		mRefresh.onRefreshComplete();
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		mRefresh.onRefreshComplete();
	    }
	};

	// The time is sent in whole seconds, e.g. 12,345 ms becomes "12". Category mode sends mTag
	// and page.
	return mShowAll ? HttpUtil.netChanneInfo(page,
		String.valueOf(System.currentTimeMillis() / 1000), call)
		: HttpUtil.netTypeArticleList(mTag, page, call);

    }

    /**
     * Loads the slides shown in the header pager.
     */
    public void netSlidImg() {
	// Replaces all slides on a good status with a non-null list; a failure leaves the current
	// slides as they are.
	HttpUtil.netGetSlide(new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String msg) {
		super.onSuccess(msg);
		HomeSlideResolve sr = new HomeSlideResolve(msg);
		if (sr.mStatus && sr.mlist != null) {
		    mSlideData.clear();
		    mSlideData.addAll(sr.mlist);
		    mTopAdapter.notifyDataSetChanged();
		    // Fewer slides than the selected index: the first slide is selected instead, while the
		    // dots still hold their old children for onPageSelected.
		    if (mSelect >= mSlideData.size()) {
			mSlidPage.setCurrentItem(0);
		    }
		    // One column per slide keeps all dots on one row; changeSlidGridWidth then sizes the
		    // grid to match.
		    mDotGridView.setNumColumns(mSlideData.size());
		    mDotAdapter.notifyDataSetChanged();
		    mTopText.setText(mSlideData.get(mSelect).desc);
		    changeSlidGridWidth(mSlideData.size());
		}
	    }
	});
    }

    /**
     * Each dot gets a 15 dp cell, so 4 slides give a grid 60 dp wide, converted to pixels.
     */
    private void changeSlidGridWidth(int slideNum) {
	LayoutParams laParams = mDotGridView.getLayoutParams();
	laParams.width = DensityUtil.dp2px(mActivity, 15) * slideNum;
	mDotGridView.setLayoutParams(laParams);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
	// On the first slide the header is no longer ignored, so a swipe there can open the sliding
	// menu; on any other slide the swipe goes to the pager.
	switch (position) {
	case 0:
	    mSlidmenu.removeIgnoredView(mHeadView);
	    break;
	default:
	    mSlidmenu.addIgnoredView(mHeadView);
	    break;
	}
	// The selector drawable shows a disabled dot as the current one, so the new dot is disabled
	// before the previous one is enabled again.
	mDotGridView.getChildAt(position).setEnabled(false);
	mDotGridView.getChildAt(mSelect).setEnabled(true);
	mSelect = position;
	mTopText.setText(mSlideData.get(position).desc);
    }

    private void initCategory() {
	mCategoryPop = new CategoryPopupView(getActivity(), mTypeData);
	getTypeData();
    }

    private void showCategoryPop() {
	if (mCategoryPop != null) {
	    mCategoryPop.setMlistener(new OnPopupItemClickListener() {
		@Override
		public boolean onPopupItem(int cur) {
		    // Item 0 is the "all" entry added by loadTypeList.
		    if (cur == 0) {
			mShowAll = true;
			// A count of 1 is taken to mean only the other header is present, so mHeadView is
			// added back; a count above 1 means it is attached and is removed for a category view.
			if (mListView.getHeaderViewsCount() == 1) {
			    mListView.addHeaderView(mHeadView);
			}
		    } else {
			if (mListView.getHeaderViewsCount() > 1) {
			    mListView.removeHeaderView(mHeadView);
			}
			mShowAll = false;
			// The category's name is sent as the filter, not its tag_id.
			mTag = mTypeData.get(cur).tag_name;
		    }
		    mCategoryPop.animadismiss();
		    // Reloads page 1 in the new mode; the listener's result is true when network returns
		    // 0.
		    return network(Frist) == 0;
		}
	    });
	    mCategoryPop.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
	}
    }

    /**
     * Builds one dot per slide for the indicator grid; the dot whose position equals mSelect is
     * disabled to mark it as current.
     */
    public class DotGridAdapter extends BaseAdapter {
	private Context context;

	public DotGridAdapter(Context context) {
	    this.context = context;
	}

	@Override
	public int getCount() {
	    return mSlideData.size();
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
		convertView = new ImageView(context);
		// Despite the name, this is the dot's full width and height: a 7 dp square.
		int paddingSize = DensityUtil.dp2px(context, 7);
		((ImageView) convertView).setScaleType(ScaleType.CENTER);
		convertView.setLayoutParams(new AbsListView.LayoutParams(paddingSize,
			paddingSize));
	    }
	    // The background is set on every call, so recycled views keep the selector drawable.
	    convertView.setBackgroundResource(R.drawable.selector_btn_dot);

	    if (mSelect == position) {
		convertView.setEnabled(false);
	    } else {
		convertView.setEnabled(true);
	    }
	    return convertView;
	}
    }

    /**
     * Creates one full-size image page per slide, shows a placeholder until the image loader fills
     * it, and opens the article detail with the slide's tid on tap.
     */
    class TopPage extends PagerAdapter {
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    // The page's own ImageView is returned as its key object, so identity comparison is
	    // enough.
	    return view == object;
	}

	@Override
	public int getCount() {
	    return mSlideData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
	    ImageView iv = new ImageView(getActivity());
	    iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT));
	    iv.setImageResource(R.drawable.article_default);
	    iv.setScaleType(ScaleType.CENTER_CROP);
	    // Guards the lookup when the slide list is empty.
	    if (mSlideData.size() > 0) {
		mImgLoad.displayImage(mSlideData.get(position).src, iv, mImgDio);
	    }
	    iv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent i = new Intent(mActivity, ArticleDetailActivity.class);
		    i.putExtra("tid", mSlideData.get(position).tid);
		    mActivity.startActivity(i);
		}
	    });
	    container.addView(iv);
	    return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Removes the view created in instantiateItem, so pages do not pile up in the pager.
	    container.removeView((View) object);
	}

    }
}
