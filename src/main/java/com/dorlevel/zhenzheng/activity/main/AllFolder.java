/*
 * Shows a folder list made of six fixed local categories followed by one entry per cloud folder
 * fetched for the logged-in user. onCreate wires the click listener and sends the folder request.
 * The HTTP callback calls loadData on success or failure, and loadData rebuilds mItemComms and
 * sets a new adapter. Clicking positions 0–5 opens the matching local-file screen with a naviTitle
 * extra. Higher positions map back to mFolderList by subtracting 6 and open the folder detail
 * screen with that folder's tagsname and ctid.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.LookWebSaveActivity;
import com.dorlevel.zhenzheng.activity.call.CallFileActivity;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FolderDetailActivity;
import com.dorlevel.zhenzheng.activity.fileupload.FileLookActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.adapter.ItemCommAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.CloudFolder;
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFolder extends BaseActivity {
	/**
	 * One Intent is reused for every click; each branch sets the target class and its own extras
	 * before starting the activity.
	 */
	private Intent mIntent = new Intent();

	private ItemCommAdapter mAdapter;
	private Activity mActivity;
	/**
	 * 手机里的资料文件下的文件夹
	 */
	private List<ItemComm> mItemComms = new ArrayList<ItemComm>();
	/**
	 * 资料夹列表
	 */
	private List<CloudFolder> mFolderList = new ArrayList<CloudFolder>();
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_folder);
	    mActivity = this;
		/**
		 * 获取相应控件
		 */
		mListView = (ListView) findViewById(R.id.listV_zjgl);

		/**
		 * 加载文件列表并显示
		 */
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		// The list appears only after this request completes, because the adapter is first set
		// inside loadData from the callback.
		getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());

	}
	
	
	/**
	 * 加载文件列表并显示
	 */
	private void loadData() {


		// Cleared so the list is rebuilt from scratch; the six fixed entries must stay first and
		// in this order, because onItemClick maps positions 0–5 to them.
		mItemComms.clear();
		// add item to the list
		mItemComms.add(new ItemComm(R.drawable.ico_folder_phone,
				mActivity.getString(R.string.title_call)));
		mItemComms.add(new ItemComm(R.drawable.ico_folder_scene,
				mActivity.getString(R.string.title_rec)));
		mItemComms.add(new ItemComm(R.drawable.ico_folder_photo,
				mActivity.getString(R.string.title_photo)));
		mItemComms.add(new ItemComm(R.drawable.ico_folder_video,
				mActivity.getString(R.string.title_vcr)));
		mItemComms.add(new ItemComm(R.drawable.ico_folder_page,
				mActivity.getString(R.string.title_web_save)));
		mItemComms.add(new ItemComm(R.drawable.ico_folder_other,
				mActivity.getString(R.string.title_local_upload_file)));
		// Cloud folders follow the fixed entries, so mFolderList index i appears at list position
		// i + 6.
		if (mFolderList.size() > 0) {
			for (CloudFolder cloudFolder : mFolderList) {
				mItemComms.add(new ItemComm(R.drawable.ico_folder_custom,
						cloudFolder.getTagsname()));
			}
		}
		/**
		 * 生成数据适配器对象，并完成ListView的显示。
		 */
		mAdapter = new ItemCommAdapter(mActivity, mItemComms,
				R.layout.item_zjgl);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 点击事件监听器的实现类
	 */
	private class ThisOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			view.getId();

			// Positions 0–5 match the order of the fixed entries added in loadData; any later
			// position only logs the QTWJ event here and is handled after the switch.
			switch (position) {
			case 0:
				// 通话录音
				MobclickAgent.onEvent(mActivity, "MANMGER2");
				mIntent.setClass(mActivity, CallFileActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_call);
				startActivity(mIntent);
				break;

			case 1:
				// 环境录音
				MobclickAgent.onEvent(mActivity, "MANMGER3");
				mIntent.setClass(mActivity, RecordFileActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_rec);
				startActivity(mIntent);
				break;
			case 2:
				// 照片
				MobclickAgent.onEvent(mActivity, "MANMGER4");
				mIntent.setClass(mActivity, PhotoActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_photo);
				startActivity(mIntent);
				break;
			case 3:
				// 视频
				MobclickAgent.onEvent(mActivity, "MANMGER5");
				mIntent.setClass(mActivity, VideoFileActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_vcr);
				startActivity(mIntent);
				break;
			case 4:
				// 网页保存
				MobclickAgent.onEvent(mActivity, "MANMGER6");
				mIntent.setClass(mActivity, LookWebSaveActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_web_save);
				startActivity(mIntent);
				break;
			case 5:
				MobclickAgent.onEvent(mActivity, "MANMGER7");
				mIntent.setClass(mActivity, FileLookActivity.class);
				mIntent.putExtra("naviTitle", R.string.title_files_upload);
				startActivity(mIntent);
				break;
			default:
				MobclickAgent.onEvent(mActivity, "QTWJ");
				break;
			}
			// Example: with two cloud folders, tapping position 7 reads mFolderList.get(1), the
			// second folder.
			if (position > 5) {
				CloudFolder cloudFolder = mFolderList.get(position - 6);
				mIntent.setClass(mActivity, FolderDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("tagsname", cloudFolder.getTagsname());
				b.putString("ctid", cloudFolder.getCtid());
				LogUtil.e(cloudFolder.getCtid().toString());
				mIntent.putExtras(b);
				startActivity(mIntent);
			}

		}

	}

	private void getCloudFolder(final String userid) {
		// nextInt(max) yields 0 to Integer.MAX_VALUE - 1, and that number is appended as a query
		// parameter so request URLs vary between calls.
		int max = Integer.MAX_VALUE;
		Random ran = new Random();
		int random = ran.nextInt(max);
		String api = AppConfig.APP_URL_PREFIX
				+ "index.php?m=tags&c=app&a=gettags&userid=" + userid
				+ "&random=" + random;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, api, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String code = null;
				try {
					if (jsonObject != null) {
						code = jsonObject.get("code").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves jsonObject or code null; null is mapped here so the
				// String switch does not throw, and it then takes the default branch.
				switch (code == null ? "" : code) {
				// Only code 248 replaces mFolderList with the parsed folders; any other code keeps
				// the existing list.
				case "248":
					/**
					 * 成功获取资料夹
					 */
					mFolderList = JsonConvertUtil
							.jsonStr2CloudFolder(responseInfo.result);
					break;
				default:
					break;
				}
				// The list is built even when the request returns another code or fails, so the
				// six fixed entries are still shown.
				loadData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				loadData();
			}
		});

	}

}
