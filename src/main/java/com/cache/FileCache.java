/*
 * Keeps the raw tag list answer in typelist.json under the app's cache folder. loadTypeList feeds
 * the file back through TypeListResolve. A missing, empty or malformed file, or one whose status
 * is not 1, therefore yields an empty list.
 */
package com.cache;

import android.content.Context;

import com.database.TypeListResolve;
import com.mode.TypeMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/** A folder under the app's cache dir; keeps the last tag list answer for offline use. */
public class FileCache {
	private final File mDir;

	public FileCache(Context context, String name) {
		mDir = new File(context.getCacheDir(), name);
		mDir.mkdirs();
	}

	public String getCachePath() {
		return mDir.getAbsolutePath();
	}

	private File typeFile() {
		return new File(mDir, "typelist.json");
	}

	public void saveTypeList(String json) {
		try {
			// The folder is created again before each write, because it may be gone since the
			// constructor ran.
			mDir.mkdirs();
			FileOutputStream out = new FileOutputStream(typeFile());
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the cache is optional; a later load just finds nothing
		}
	}

	/** The cached tags, empty when nothing (valid) is cached. */
	public ArrayList<TypeMode> loadTypeList() {
		Scanner in = null;
		try {
			in = new Scanner(typeFile(), "UTF-8").useDelimiter("\\A");
			// The delimiter \A makes next() return the whole file at once. An empty file gives "",
			// which fails parsing.
			TypeListResolve r = new TypeListResolve(in.hasNext() ? in.next() : "");
			if (r.mStatus)
				return r.mList;
		} catch (IOException e) {
		} finally {
			if (in != null)
				in.close();
		}
		return new ArrayList<TypeMode>();
	}
}
