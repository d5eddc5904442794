/*
 * A full-width PopupWindow whose only content is a ListView over the given list, with each item's
 * toString() as the row text. It is focusable and outside-touchable and has a transparent
 * background, so a touch outside dismisses it. A row tap passes the row index to the registered
 * listener but does not dismiss the popup itself.
 */
package com.quatator.koudailishi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mode.TypeMode;

import java.util.ArrayList;

/**
 * Popup listing the tag names of the given list; a row tap reports its index.
 */
public class CategoryPopupView extends PopupWindow {
	private ArrayAdapter<TypeMode> mAdapter;
	private OnPopupItemClickListener mlistener;

	public interface OnPopupItemClickListener {
		/**
		 * The returned boolean is ignored by this class.
		 */
		boolean onPopupItem(int cur);
	}

	public CategoryPopupView(Context ctx, ArrayList<TypeMode> data) {
		super(ctx);
		ListView list = new ListView(ctx);
		list.setBackgroundColor(0xFFEDE3D6);
		// The adapter works on the caller's list itself. A caller that changes that list must then
		// call notifyDataSetChanged.
		mAdapter = new ArrayAdapter<TypeMode>(ctx, android.R.layout.simple_list_item_1, data);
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
		// Colour 0 is fully transparent; a background is set so that outside touches can dismiss
		// the window.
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
