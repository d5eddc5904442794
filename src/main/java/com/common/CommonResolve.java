/*
 * Generic BaseResolve for answers that hold a single list under a caller-chosen key. A missing key
 * leaves mList empty and mStatus false.
 */
package com.common;

import com.database.BaseResolve;

import java.util.ArrayList;

/** {"status":1,"<listKey>":[T]}, e.g. listKey "comlist" for comments. */
public class CommonResolve<T> extends BaseResolve {
	public ArrayList<T> mList;

	public CommonResolve(String json, String listKey, Class<T> cls) {
		super(json);
		mList = list(listKey, cls);
	}
}
