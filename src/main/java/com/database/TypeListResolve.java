/*
 * Parses the tag list answer; FileCache also runs its cached copy through this class.
 */
package com.database;

import com.mode.TypeMode;

import java.util.ArrayList;

/** {"status":1,"list":[TypeMode]} */
public class TypeListResolve extends BaseResolve {
	public ArrayList<TypeMode> mList;

	public TypeListResolve(String json) {
		super(json);
		mList = list("list", TypeMode.class);
	}
}
