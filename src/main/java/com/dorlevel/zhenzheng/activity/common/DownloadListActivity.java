/*
 * Shows a list of downloads with their progress and refreshes it every second while the page is
 * visible. onResume starts the mRefresh loop and onPause stops it. Each pass clears mRows, lets
 * loadDownloads() refill it through addRow(), and notifies the adapter. Subclasses override
 * loadDownloads() to list another source while reusing the row formatting.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传输列表：从云端下载到手机的文件（下载加入队列时写入的 isshow 为 0 的记录）及其下载进度，
 * 进度按本地文件已写入的大小计算，每秒刷新。
 */
public class DownloadListActivity extends BaseActivity {
	/**
	 * The adapter holds this exact list, so it must be cleared and refilled in place, never
	 * replaced.
	 */
	private List<Map<String, String>> mRows = new ArrayList<>();
	private SimpleAdapter mAdapter;
	private Handler mHandler = new Handler();
	private Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			mRows.clear();
			loadDownloads();
			mAdapter.notifyDataSetChanged();
			// Reposting itself is what makes the loop; only removeCallbacks in onPause stops it.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		ListView listView = (ListView) findViewById(R.id.listV_download_list);
		listView.setEmptyView(findViewById(R.id.txtV_download_list_empty));
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
				new String[]{"name", "state"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mRefresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefresh);
	}

	/**
	 * 读出要显示的下载，每个调用 addRow
	 */
	protected void loadDownloads() {
		DbUtils dbUtils = DbUtils.create(this, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
		List<DBFileEntity> list = null;
		try {
			// Selects records with isshow 0, with the descending flag set on id so the highest id
			// comes first. A database error is logged and leaves the list empty.
			list = dbUtils.findAll(Selector.from(DBFileEntity.class).where("isshow", "=", 0).orderBy("id", true));
		} catch (DbException e) {
			LogUtil.e(e.getMessage());
		}
		if (list == null) {
			return;
		}
		for (DBFileEntity entity : list) {
			// The local file is the type's folder plus fid and suffix; for example, an "mp4"
			// record lands in the video folder.
			addRow(entity.getName(), new File(getFolder(entity.getSuffix()) + entity.getFid() + "." + entity.getSuffix()),
					entity.getSize());
		}
	}

	/**
	 * @param file 下载保存的文件
	 * @param size 文件总大小（字节）
	 */
	protected void addRow(String name, File file, String size) {
		long total = 0;
		try {
			total = Long.parseLong(size);
		} catch (NumberFormatException e) {
			// 大小未知时只看文件是否存在
		}
		String state;
		if (!file.exists()) {
			state = "等待下载";
		} else if (file.length() < total) {
			state = "下载中 " + (file.length() * 100 / total) + "%";
		} else {
			state = "已下载 " + StringUtil.formatFileSize(file.length());
		}
		Map<String, String> row = new HashMap<>();
		row.put("name", name);
		row.put("state", state);
		mRows.add(row);
	}

	/**
	 * 各类文件下载到的目录
	 */
	private static String getFolder(String suffix) {
		switch (suffix) {
			case "jpg":
				return ZZApplication.getPhotoFolder();
			case "mp3":
				return ZZApplication.getRecordFolder();
			case "mp4":
			case "3gp":
				return ZZApplication.getVideoFolder();
			default:
				return ZZApplication.getCallFolder();
		}
	}
}
