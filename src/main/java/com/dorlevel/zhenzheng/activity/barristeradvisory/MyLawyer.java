/*
 * Shows the logged-in user's lawyer conversations, fetched by an HTTP GET and parsed from JSON
 * into ItemMyLawyer rows in a ListView. Pull-down refresh and pull-up load both call loadData with
 * a type: onStart shows the matching swipe indicator, and initData binds the list and stops that
 * indicator. MyReceiver keeps conidList, and parsing reads it to mark matching rows red. Tapping a
 * row opens WeixinChatDemoActivity with that row's ids. Both the back button and the back key go
 * to MainActivity and finish.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.adapter.ItemMyLawyerAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemMyLawyer;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLawyer extends BaseActivity{
	// 下拉刷新
	private SwipeRefreshLayout mSwipeLayout;
	// 我的律师列表数据
	private ListView mListView;
	private ItemMyLawyerAdapter mAdapter;
	/**
	 * Each successful parse (code "210") replaces this list object rather than changing it in
	 * place; item clicks index into it, so it must stay the list the adapter was built from.
	 */
	private List<ItemMyLawyer> mItemList = new ArrayList<ItemMyLawyer>();
	/**
	 * Holds the conid values added and removed by MyReceiver. A parsed item whose conid is in this
	 * list gets isRed "1".
	 */
	private List<String> conidList = new ArrayList<String>();
	/**
	 * Created and registered by registerMsg in onCreate, and unregistered in onDestroy.
	 */
	private MyReceiver myReceiver;
	/**
	 * Set back to 1 on pull-down and increased on pull-up.
	 */
	private int mCurrentPage = 1;
	private String mUserid = "";
	private ImageView mylawyer_navi_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylawyer);
		 // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		// listview列表
		mListView = (ListView) findViewById(R.id.listV_mylawyer_could);
		mylawyer_navi_back = (ImageView) findViewById(R.id.mylawyer_navi_back);
		mylawyer_navi_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(MyLawyer.this,MainActivity.class);
				 startActivity(intent);
				 finish();
			}
		});
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_mylawyer_swipe_container);
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

		// 获取userid
		if (ZZApplication.gUserLoginSuccess == null) {
			mUserid = SPUtil.getString(this, "C5A2A6F50F9DFCA8", "");
		} else {
			mUserid = ZZApplication.gUserLoginSuccess.getUserid();
		}
		registerMsg();
		// Data loads only when logged in; otherwise the list stays empty and no indicator is
		// started.
		if (ZZApplication.isLogin()) {
			loadData(mUserid, mCurrentPage,0);
		}
	}
	public void registerMsg(){
		myReceiver = new MyReceiver();
		// Only broadcasts with this exact action reach MyReceiver.
		IntentFilter filter = new IntentFilter("com.yyhh.zhenzheng.REDPOINT");
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in registerMsg so the receiver does not stay registered
		// after the activity is gone.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * 展示数据
	 */
	private void initData(int type) {
		if (mAdapter == null) {
			mAdapter = new ItemMyLawyerAdapter(MyLawyer.this, mItemList);
			mListView.setAdapter(mAdapter);
		}

		// A fresh adapter is bound on every call so the ListView shows whatever list mItemList now
		// points to, since onSuccess swaps in a new list object.
		mAdapter = new ItemMyLawyerAdapter(MyLawyer.this, mItemList);
		mListView.setAdapter(mAdapter);

		// Type 2 stops the bottom-load spinner; any other type (0 from onCreate, 1 from pull-down)
		// stops the pull-down refresh indicator.
		switch (type) {
		case 2:
			mSwipeLayout.setLoading(false);
			break;
		default:
			mSwipeLayout.setRefreshing(false);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled like the back button: it opens MainActivity, and returning true
		// consumes the event.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent(MyLawyer.this,MainActivity.class);
		startActivity(intent);
		finish();
		return true;
	}

	/**
	 * 我的律师-实际解析
	 * 
	 * @param userid
	 * @param page
	 * @param type 2为底部加载，其他为下拉刷新
	 */
	private void loadData(String userid, int page,final int type) {
		// A random value is appended so that each request URL differs, e.g. "...&random=123456".
		Random r =new Random();
		int randomNum=r.nextInt(Integer.MAX_VALUE);
		final String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=instantchat&c=app&a=myconlaw&userid="
				+ userid + "&random=" + randomNum;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				// Starts the indicator that initData later stops, chosen by the same type rule.
				switch (type) {
				case 2:
					mSwipeLayout.setLoading(true);
					break;
				default:
					mSwipeLayout.setRefreshing(true);
					break;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e(responseInfo.result);
				String code = "";
				List<ItemMyLawyer> list = new ArrayList<ItemMyLawyer>();
				try {
					//转成JSONObject
					JSONObject jb = new JSONObject(responseInfo.result);
					// The code is compared as a string. Only "210" leads to parsing "lawlist", and
					// any other code leaves list empty.
					code = jb.get("code").toString();
					switch (code) {
					case "210":
						JSONObject dataJo = jb.getJSONObject("data");
						JSONArray jsonArray2 = dataJo.getJSONArray("lawlist");
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject dataJa = jsonArray2.getJSONObject(i);
							String content = dataJa.getString("content");
							String conid = dataJa.getString("conid");
							String lasttime = dataJa.getString("lasttime");
							String lawname = dataJa.getString("lawname");
							String law_avatar = dataJa.getString("law_avatar");
							String lawid = dataJa.getString("lawid");
							String reid = dataJa.getString("reid");
							LogUtil.e("", "==============reid==========" + reid);
							ItemMyLawyer lawyer = new ItemMyLawyer();
							// Scans conidList as it stands at parse time, so a row is red only if
							// its conid was added before this response arrived. Later broadcasts
							// do not change rows already shown.
							for (int index = 0; index < conidList.size(); index++) {
								if (conid.equals(conidList.get(index))) {
									lawyer.setIsRed("1");
								}
							}
							lawyer.setContent(content);
							lawyer.setLawid(lawid);
							lawyer.setReid(reid);
							lawyer.setConid(conid);
							lawyer.setImageUrl(law_avatar);
							lawyer.setName(lawname);
							lawyer.setTime(lasttime);
							list.add(lawyer);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// With "210", mItemList is replaced and initData runs before returning. If a
				// JSONException came after code was set to "210", the rows parsed before the
				// failure still replace the list. With "440", a "no data" toast shows and the old
				// list stays. In every branch initData runs, so the indicator is stopped.
				switch (code) {
				case "210":
					switch (type) {
					case 2:
						mItemList = list;
						LogUtil.e("" + String.valueOf(mItemList));
						initData(type);
						return;
					default:
						mItemList = list;
						LogUtil.e("" + String.valueOf(mItemList));
						initData(type);
						return;
					}
				case "440":
					LogUtil.superToast(MyLawyer.this,"暂无数据",-1,-1);
					break;
				default:
					break;
				}
				initData(type);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(msg);
				// On failure the old list is kept, and initData still runs so the spinner does not
				// stay on.
				initData(type);
			}
		});
	}
	 /**
	 * Item点击监听
	 */
	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The click position indexes mItemList directly, which holds as long as the adapter
			// was built over that same list.
			bundle.putString("reid", mItemList.get(position).getReid());
			bundle.putString("lawname", mItemList.get(position).getName());
			// The lawyer id is passed under the key "replayer".
			bundle.putString("replayer",mItemList.get(position).getLawid());
			bundle.putString("conid",mItemList.get(position).getConid());
			intent.putExtras(bundle);
			intent.setClass(MyLawyer.this,WeixinChatDemoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 下拉刷新监听
	 */
	private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// 加载网络
			mCurrentPage = 1;
			// Type 1 makes loadData use the pull-down refresh indicator.
			loadData(mUserid, mCurrentPage, 1);
		}
	}

	/**
	 * 底部加载监听
	 */
	private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
		@Override
		public void onLoad() {
			mCurrentPage++;
			// Type 2 makes loadData use the bottom-load indicator.
			loadData(mUserid, mCurrentPage, 2);
		}
	}
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
		    String isAdd = bundle.getString("isAdd");
		    String conid = bundle.getString("conid");
		    // An isAdd of "1" adds conid once, with no duplicates; any other value removes it if
		    // present.
		    if (isAdd.equals("1")) {
		    	if (!conidList.contains(conid)) {
		    		conidList.add(conid);
				}
			}else{
				if (conidList.contains(conid)) {
					conidList.remove(conid);
				}
			}
		}
	}
}
