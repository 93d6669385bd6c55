/*
 * Shows the user's server-side record files in a pull-to-refresh, load-more list and returns the
 * tapped file's URL to the caller. The listeners and the HTTP callback share mCurrentPage and
 * mItemList. The initial load uses type 0, a refresh resets to page 1 with type 1, and load-more
 * advances the page with type 2. loadData replaces or appends the items and undoes the page step
 * when a load-more yields nothing. initData then rebinds the list and stops the matching
 * indicator.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemRecordAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemRecord;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端笔录
 * 
 */
public class CloudRecord extends BaseActivity {

	private ImageView navi_back;
	// 下拉刷新控件
	private SwipeRefreshLayout mSwipeLayout;
	// ListView
	private ListView mListView;
	// item 适配器
	private ItemRecordAdapter mAdapter;
	// 当前显示的项
	private List<ItemRecord> mItemList = new ArrayList<ItemRecord>();
	// 当前页
	private int mCurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_record);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		navi_back = (ImageView) findViewById(R.id.navi_back);
		navi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.listV_cloud_record);
		// mAdapter is still null here, so the list has no adapter until the first response
		// arrives.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ThisOnItemClickListener());

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_cloud_record_container);
		// 设置下拉刷新和加载的颜色
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		// 设置刷新模式
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		// 设置footer 位置是否固定
		mSwipeLayout.setLoadNoFull(true);
		// 刷新监听
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		// 加载监听
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

		// Type 0 is handled like a refresh: results replace the list and the refreshing indicator
		// is cleared.
		loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
	}

	private void loadData(String userid, int page, final int type) {
		// The random value makes each URL distinct, so repeated requests for one page never share
		// a URL.
		String url = AppConfig.APP_URL_PREFIX + "index.php?m=tape&c=app&a=gettpfile&userid=" + userid + "&page=" + page
				+ "&random=" + new Random().nextInt(Integer.MAX_VALUE);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The size before merging shows whether a load-more added anything.
				int before = mItemList.size();
				String code = "";
				try {
					// A missing code field or a non-JSON body leaves code empty. That is handled
					// like any non-231 reply, so the items are left as they were, even on a
					// refresh.
					code = new JSONObject(responseInfo.result).getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("231".equals(code)) {
					if (type == 2) {
						mItemList.addAll(JsonConvertUtil.jsonStr2ItemRecordList(responseInfo.result));
					} else {
						mItemList = JsonConvertUtil.jsonStr2ItemRecordList(responseInfo.result);
					}
				}
				// Rolling the page back lets the next load-more ask for the same page again. If
				// page 3 returns no new rows, mCurrentPage goes from 3 back to 2, and the next
				// onLoad raises it to 3 once more.
				if (type == 2 && mItemList.size() == before) {
					mCurrentPage -= 1;
				}
				initData(type);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				if (type == 2) {
					// A failed load-more is rolled back the same way; a failed refresh keeps page
					// 1 and the old items.
					mCurrentPage -= 1;
				}
				initData(type);
			}
		});
	}

	/**
	 * @param type
	 *            2：加载 其他：刷新
	 */
	private void initData(int type) {
		if (mAdapter == null) {
			mAdapter = new ItemRecordAdapter(this, mItemList, 0);
			mListView.setAdapter(mAdapter);
		}
		// A new adapter over mItemList is set on every call, which also picks up the list object
		// that a refresh replaced.
		mAdapter = new ItemRecordAdapter(this, mItemList, 0);
		mListView.setAdapter(mAdapter);
		// Only the indicator matching the request type is cleared: loading for type 2, and
		// refreshing for types 0 and 1.
		switch (type) {
		case 2:
			mSwipeLayout.setLoading(false);
			break;
		default:
			mSwipeLayout.setRefreshing(false);
			break;
		}
	}

	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();
			// The position indexes mItemList directly, so it relies on the current adapter being
			// built over that same list.
			intent.putExtra("url", mItemList.get(position).getFileurl());
			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	}

	/**
	 * 刷新监听
	 */
	private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A refresh always restarts from page 1, so later load-mores continue from page 2.
			mCurrentPage = 1;
			loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage,
					1);
		}

	}

	/**
	 * 加载监听
	 */
	private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {

		@Override
		public void onLoad() {
			// The page is advanced before the request. loadData steps it back if the request fails
			// or returns no new rows.
			mCurrentPage += 1;
			loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage,
					2);
		}

	}
}
