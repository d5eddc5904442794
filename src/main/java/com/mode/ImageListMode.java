/*
 * One image url with its extension, collected by ArticleDetailActivity from image paragraphs. It
 * can travel both as a Parcelable and as a Serializable.
 */
package com.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.library.mode.BaseMode;

/**
 * One image of an article. Also Serializable (BaseMode): ArticleDetailAdapter hands the list to
 * putExtra(String, Serializable).
 */
public class ImageListMode extends BaseMode implements Parcelable {
	public String path;
	/** File extension with the dot, e.g. ".jpg". */
	public String ext;

	@Override
	public int describeContents() {
		// No file descriptors are inside.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in createFromParcel: path first, then ext.
		out.writeString(path);
		out.writeString(ext);
	}

	public static final Parcelable.Creator<ImageListMode> CREATOR = new Parcelable.Creator<ImageListMode>() {
		@Override
		public ImageListMode createFromParcel(Parcel in) {
			ImageListMode m = new ImageListMode();
			m.path = in.readString();
			m.ext = in.readString();
			return m;
		}

		@Override
		public ImageListMode[] newArray(int size) {
			return new ImageListMode[size];
		}
	};
}
