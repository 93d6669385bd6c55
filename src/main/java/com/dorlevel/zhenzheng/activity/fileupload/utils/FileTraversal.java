/*
 * Carries a list of path strings between activities as a Parcelable. writeToParcel writes the list
 * and CREATOR reads it back into a new instance's list, so both sides must keep this single-field
 * layout.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录中的图片路径，作为 "data" 传给 ImgsActivity。
 */
public class FileTraversal implements Parcelable {
	public List<String> filecontent = new ArrayList<String>();

	public FileTraversal() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(filecontent);
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			source.readStringList(ft.filecontent);
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
