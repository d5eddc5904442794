/*
 * Settings panel inside MainActivity with four rows found by the view tags "tag_0" to "tag_3", all
 * sent to onClick, which reads the row index back out of the tag. Row 0 opens CommentActivity with
 * ctype 2, row 1 asks before clearing the image loader's disk cache and the "jinbu" FileCache
 * directory on a worker thread, row 2 opens AboutActivity, and row 3 checks the server version and
 * offers an UpdateService download when it is newer. Cache size and the installed version name are
 * filled in when the view is created.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cache.FileCache;
import com.common.AppContent;
import com.common.FileUtil;
import com.common.Utils;
import com.database.VersionResolve;
import com.http.HttpUtil;
import com.library.util.CustomToast;
import com.library.view.LoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 设置
 * */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private ImageView mLeftBtn;
	
	/**
	 * The length, 4, sets how many tags are looked up; a missing tag makes findViewWithTag return
	 * null and the listener call below throws.
	 */
	private LinearLayout[] mSettingLayout = new LinearLayout[4];
	private String tag = "tag_";

	// 缓存大小，版本信息
	private TextView mCacheTv, mVersionTv;

	private MainActivity mActivity;

	private AppContent mAppContent;

	private LoadDialog mDialog;
	
	/**
	 * Gates rows 1 and 3; the success path of checkVersion sets it to true.
	 */
	private boolean mCheckState = true;
	
	private FileCache mCache;
	
	/**
	 * False while a background clear runs, so a second confirm does not start another thread; the
	 * worker sets it back to true when done.
	 */
	private boolean mClearState = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog = new LoadDialog(mActivity);
		mCache = new FileCache(mActivity, "jinbu");
		mDialog.setMessage(getString(R.string.loading_label));
		View v = inflater.inflate(R.layout.setting, container, false);
		for (int i = 0; i < mSettingLayout.length; i++) {
			mSettingLayout[i] = (LinearLayout) v.findViewWithTag(tag + i);
			mSettingLayout[i].setOnClickListener(this);
		}
		mCacheTv = (TextView) v.findViewById(R.id.tv_cache_size);
		mVersionTv = (TextView) v.findViewById(R.id.tv_update);
		mLeftBtn = (ImageView) v.findViewById(R.id.iv_back);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick())
					return;
				mActivity.changeSlide();
			}
		});
		
		// Measured once when the view is created; it does not update until the next onCreateView
		// or a clear.
		String cachesize = FileUtil.formatFileSize(FileUtil.getDirSize(new File(mCache.getCachePath())));
		mCacheTv.setText(cachesize);
		// Any failure reading the package info is swallowed, and the label keeps its layout text.
		try {
			mVersionTv.setText("软件更新（当前版本"+ mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName+")");
		} catch (Exception e) {
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() == null)
			return;
		String t = (String) v.getTag();
		// For example, tag "tag_3" becomes "3", then 3, which selects the update row. The tag must
		// be a String or the cast throws.
		int num = Integer.parseInt(t.replace(tag, ""));
		switch (num) {
		case 0: //写评论
			if(Utils.isFastDoubleClick())
				return;
			Intent intent = new Intent(mActivity,CommentActivity.class);
			intent.putExtra("ctype", 2);
			mActivity.startActivity(intent) ;
			break;
		case 1://清除缓存
			if(Utils.isFastDoubleClick())
				return;
			if(!mCheckState){
				return;
			}
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setTitle(R.string.prompt);
			b.setMessage(R.string.clear_cache_tv);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mClearState){
						mClearState = false;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								ImageLoader.getInstance().clearDiscCache();
								FileUtil.clearDir(mCache.getCachePath());
								mClearState = true;
							}
						}).start();
						// Set at once, before the worker finishes; the success toast shows even
						// when a clear was already running and no new one started.
						mCacheTv.setText("0.0KB");
					}
					CustomToast.showToast(mActivity, R.string.clear_cache_ok, 5000);
				}
			});
			b.setNegativeButton(R.string.cancle, null);
			b.create().show();
			break;
		case 2: //关于
			if(Utils.isFastDoubleClick())
				return;
			mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
			break;
		case 3: //更新
			if(Utils.isFastDoubleClick())
				return;
			if(!mCheckState){
				return;
			}
			checkVersion();
			break;
			
		default:
			break;
		}
	}

	public void checkVersion() {
		// Shown before the request and dismissed in both callbacks.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		HttpUtil.netAppVersion(new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				VersionResolve resolve = new VersionResolve(t);
				try {
					// Server version_code 5 against installed versionCode 4 shows the update
					// dialog; equal or lower shows the check_new_version toast.
					if (resolve.version_code > mActivity.getPackageManager()
							.getPackageInfo(mActivity.getPackageName(), 0).versionCode) {
						showUpdateDialog(resolve.download_url);
					} else {
						CustomToast.showToast(mActivity,
								R.string.check_new_version, 5000);
					}
					mCheckState = true;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				CustomToast.showToast(mActivity, R.string.network_err, 5000);
			}
		});
	}
	
	/**
	 * 显示可更新提示对话框
	 * */
	private void showUpdateDialog(final String url) {
		AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
		b.setTitle(R.string.prompt);
		b.setMessage(R.string.update_version_lable);
		b.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download URL reaches UpdateService as the "updateurl" extra.
				Intent i = new Intent(mActivity, UpdateService.class);
				i.putExtra("updateurl", url);
				mActivity.startService(i);
			}
		});
		b.setNegativeButton(R.string.cancle, null);
		// The reply arrives asynchronously, so the dialog is shown only if the fragment is still
		// visible; otherwise the offer is dropped.
		if (isVisible())
			b.create().show();
	}
}
