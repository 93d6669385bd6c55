/*
 * Walks a directory tree recursively and skips every entry whose name starts with a dot. It
 * collects files ending in one of VIDEO_EXTS and passes the whole list to the callback once the
 * walk finishes.
 */
package com.dorlevel.zhenzheng.activity.fileupload.video.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程中遍历目录（含子目录，跳过隐藏目录）找视频文件，找完在该线程回调 CallBack.getList。
 */
public class ScanningThrread extends Thread {
	private static final String[] VIDEO_EXTS = {".mp4", ".3gp", ".avi", ".mkv", ".mov"};
	private File mDir;
	private CallBack mCallBack;

	public ScanningThrread(File dir, CallBack callBack) {
		mDir = dir;
		mCallBack = callBack;
	}

	@Override
	public void run() {
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		scan(mDir, list);
		mCallBack.getList(list);
	}

	private void scan(File dir, List<VideoInfo> list) {
		File[] files = dir.listFiles();
		// listFiles returns null for unreadable paths or non-directories; those are skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file, list);
			} else {
				// Matching uses the lower-cased name, so ".MP4" counts, while the stored display
				// name keeps its original case.
				String name = file.getName().toLowerCase();
				for (String ext : VIDEO_EXTS) {
					if (name.endsWith(ext)) {
						list.add(new VideoInfo(file.getAbsolutePath(), file.getName()));
						break;
					}
				}
			}
		}
	}
}
