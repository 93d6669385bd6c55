/*
 * Feeds the download list from AppCacheUtils instead of the database. Each cached entry is cast to
 * ItemVideo, and its title, expected local file and size string go to addRow for progress
 * formatting.
 */
package com.dorlevel.zhenzheng.activity.down_;

import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemVideo;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 云端视频的下载列表：VideoFileCloudFragment 加入下载时存入 AppCacheUtils 的视频，
 * 保存为视频目录下的 <创建时间>.<o_ext>。
 */
public class DownloadManagerActivity extends DownloadListActivity {

	@Override
	protected void loadDownloads() {
		for (Serializable o : AppCacheUtils.getInstance(this).getAll()) {
			ItemVideo item = (ItemVideo) o;
			addRow(item.getTitle(), new File(ZZApplication.getVideoFolder()
					+ StringUtil.getStringToDate(item.getCreatetime()) + "." + item.getO_ext()), item.getBfilesize());
		}
	}
}
