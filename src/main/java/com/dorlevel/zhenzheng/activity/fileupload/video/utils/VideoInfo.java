/*
 * An immutable pair of a video's absolute path and its file name, both set once in the
 * constructor.
 */
package com.dorlevel.zhenzheng.activity.fileupload.video.utils;

/**
 * 手机中找到的一个视频文件
 */
public class VideoInfo {
	private String path;
	private String displayName;

	public VideoInfo(String path, String displayName) {
		this.path = path;
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}
}
