/*
 * Base of every server answer parser here. The constructor parses the JSON once, and subclasses
 * pull typed parts out with get and list, which share one Gson instance. Any part that fails
 * lowers mStatus, so callers check only that flag.
 */
package com.database;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads a server answer {"status":1,...}. mStatus is true when the JSON parsed, its status is 1
 * and every part a subclass asks for is present.
 */
public class BaseResolve {
	private static final Gson GSON = new Gson();
	public boolean mStatus;
	private JsonObject mJson;

	public BaseResolve(String json) {
		try {
			mJson = JsonParser.parseString(json).getAsJsonObject();
			// A missing status gives a null element whose getAsInt throws, and a non-object answer
			// throws too; both land in the catch.
			mStatus = mJson.get("status").getAsInt() == 1;
		} catch (Exception e) {
			mStatus = false;
		}
	}

	/** The value under key, or null (and mStatus false) when it is missing or malformed. */
	protected <T> T get(String key, Type type) {
		T v = null;
		try {
			v = GSON.fromJson(mJson.get(key), type);
		} catch (Exception e) {
		}
		if (v == null)
			mStatus = false;
		return v;
	}

	/** The list under key; never null. */
	protected <T> ArrayList<T> list(String key, Class<T> cls) {
		ArrayList<T> l = get(key, TypeToken.getParameterized(ArrayList.class, cls).getType());
		return l == null ? new ArrayList<T>() : l;
	}
}
