/*
 * Search screen that fills a grid with categories from HttpUtil.netTypeList and opens TagActivity
 * for a typed tag. The search button compares the input with the TagList string array resource and
 * passes any matching entry as the "tag_name" extra; text that matches no entry does nothing.
 */
package com.quatator.koudailishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quatator.koudailishi.adapter.GridViewAdapter;
import com.cache.FileCache;
import com.common.Utils;
import com.database.TypeListResolve;
import com.http.HttpUtil;
import com.mode.TypeList;
import com.mode.TypeMode;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 搜索页
 * 
 */
public class SerchActivity extends Activity{

	private GridViewAdapter gridAdapter;
	private Handler handler;

	private EditText input;

	private FileCache mCache;

	private GridView gridView_column;
	private TypeList mode;
	private ArrayList<TypeMode> mTypeData = new ArrayList<TypeMode>();
	
	private ImageView back; // 返回键
	private ImageView serch; // 搜索

	private String mtag_name = "";
	private String tag_name = "";
	private int tag_id = 0;
	private ArrayList<String> list = new ArrayList<String>();// 存储标签列表
	/**
	 * The 100-slot array is replaced in onCreate by the resource array, so its length is the
	 * resource's.
	 */
	private String[] taglist = new String[100];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch);
		
		gridView_column = (GridView) findViewById(R.id.gridView_column);
		back = (ImageView) findViewById(R.id.iv_back);
		input = (EditText) findViewById(R.id.TextView_search);
		serch = (ImageView) findViewById(R.id.iv_serch);
		taglist = getResources().getStringArray(R.array.TagList);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens MainActivity without finishing this screen.
				Intent i = new Intent(SerchActivity.this, MainActivity.class);
				startActivity(i);
			}
		});

		gridAdapter = new GridViewAdapter(this, mTypeData);
		gridView_column.setAdapter(gridAdapter);
		
		getTypeData();
		
		serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Utils.isFastDoubleClick drops taps that come too quickly after the last one.
				if (!Utils.isFastDoubleClick()) {
					mtag_name = input.getText().toString();
					// Exact, case-sensitive match: "news " with a trailing space matches no "news"
					// entry. The loop does not break, so duplicate entries in the resource would
					// each start TagActivity.
					for (int i = 0; i < taglist.length; i++) {
						if (taglist[i].equals(mtag_name)) {
							tag_name = taglist[i];
							Intent intent = new Intent(SerchActivity.this,
									TagActivity.class);
							intent.putExtra("tag_name", tag_name);
							startActivity(intent);
						}
					}
				}
			}
		});
	}
	
	private void getTypeData(){
		HttpUtil.netTypeList(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeListResolve resolve = new TypeListResolve(t);
				if (resolve.mStatus) {
					// Appends without clearing; getTypeData runs once per onCreate, so the grid
					// gets one copy per load.
					mTypeData.addAll(resolve.mList);
					gridAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only calls super, leaving the grid empty with no message.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

}
