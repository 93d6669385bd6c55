/*
 * Stores Serializable entries as individual files in a cache subdirectory, each named by the SHA-1
 * hex of its key, and reads them all back. put() and getAll() work independently. Errors are only
 * logged, so a failed write or an unreadable file simply drops that entry.
 */
package com.dorlevel.zhenzheng.activity.down_;

import android.content.Context;

import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 加入下载的云端视频条目，以下载地址为键序列化保存在缓存目录中，供 DownloadManagerActivity 显示。
 */
public class AppCacheUtils {
	private static AppCacheUtils mInstance;
	private File mDir;

	private AppCacheUtils(Context context) {
		mDir = new File(context.getCacheDir(), "AppCache");
		mDir.mkdirs();
	}

	public static synchronized AppCacheUtils getInstance(Context context) {
		if (mInstance == null) {
			// The singleton keeps the application context, not the caller's activity.
			mInstance = new AppCacheUtils(context.getApplicationContext());
		}
		return mInstance;
	}

	public void put(String key, Serializable value) {
		try {
			// Because the file name depends only on the key, putting the same key again overwrites
			// that entry and gives it a newer modification time.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir,
					DigestUtils.sha1Hex(new ByteArrayInputStream(key.getBytes())))));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 所有保存的条目，先保存的在前
	 */
	public List<Serializable> getAll() {
		List<Serializable> list = new ArrayList<>();
		File[] files = mDir.listFiles();
		if (files == null) {
			return list;
		}
		// Sorting by modification time in ascending order puts the oldest write first, so a
		// rewritten key moves to the end.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.compare(f1.lastModified(), f2.lastModified());
			}
		});
		for (File file : files) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					list.add((Serializable) in.readObject());
				} finally {
					in.close();
				}
			} catch (IOException | ClassNotFoundException e) {
				LogUtil.e(e.getMessage());
			}
		}
		return list;
	}
}
