/*
 * Wraps the stock one-line text row, recolours each cell and gives it a click listener that starts
 * TagActivity for that row's tag. The cell text comes from ArrayAdapter, which shows each
 * TypeMode's toString().
 */
package com.quatator.koudailishi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mode.TypeMode;
import com.quatator.koudailishi.TagActivity;

import java.util.ArrayList;

/**
 * One cell per tag name; a tap opens TagActivity with "tag_name".
 */
public class GridViewAdapter extends ArrayAdapter<TypeMode> {

	public GridViewAdapter(Context ctx, ArrayList<TypeMode> data) {
		super(ctx, android.R.layout.simple_list_item_1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1 is a single TextView.
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setBackgroundColor(0xFF8B4A1C);
		v.setTextColor(0xFFFFFFFF);
		// The name is read on every call, so a recycled cell gets a fresh listener for its new
		// position.
		final String name = getItem(position).tag_name;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getContext(), TagActivity.class);
				i.putExtra("tag_name", name);
				getContext().startActivity(i);
			}
		});
		return v;
	}
}
