/*
 * Shows the signed-in user's submitted questions as a pull-to-refresh list fetched from the
 * server, and opens a detail screen for a tapped entry. onCreate wires the views and resolves
 * userid. When the user is logged in it calls loadDate, and the pull-down and pull-up gestures
 * call it again through the two listener classes. loadDate sends a GET and shows the spinner
 * chosen by its type argument. On reply it either keeps the current entries or replaces the list
 * field, and initDate then binds a fresh adapter and stops the spinner. The list field is shared
 * by the adapter and the item click handler, so a row position in one matches an entry in the
 * other.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dorlevel.zhenzheng.adapter.ItemQuestionAdapetr;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemMyQuest;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.download.DownloadService;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.Mode;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.OnLoadListener;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionActivity extends BaseActivity {

	/**
	 * Entries currently shown; the whole object is replaced when a reply with code 253 arrives.
	 */
	private List<ItemMyQuest> list = new ArrayList<ItemMyQuest>();
	private ListView lv_que_main;
	private ItemQuestionAdapetr mAdapter;
	private DownloadManager downloadManager;
	private String userid = "";
	private ImageView iv_look_que;
	private ImageView navi_back;
	private Activity mActivity;
	/**
	 * Page counter: reset to 1 on pull-down and increased by one on each pull-up.
	 */
	private int mCurrentPage = 1;
	private SwipeRefreshLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_my_question);
		// 状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mActivity = this;
		
		lv_que_main = (ListView) findViewById(R.id.lv_que_main);
		iv_look_que = (ImageView) findViewById(R.id.iv_look_que);
		navi_back = (ImageView) findViewById(R.id.navi_back);
		// Opens MainActivity without finishing, unlike the back key in onKeyDown, so this screen
		// stays on the back stack.
		navi_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mActivity, MainActivity.class));
				
			}
		});
		lv_que_main.setOnItemClickListener(new ThisOnItemClickListener1());
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		
		// 初始化 Layout 布局
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_file_que_swipe_container);

		// 奔跑的小圆点
		mSwipeLayout
				.setColor(R.color.green_100, R.color.green_300, R.color.green_500,
						R.color.green_700);

		// 设置刷新方向
		mSwipeLayout.setMode(Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);

      	// 刷新事件
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		// 加载事件
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

		// Prefers the in-memory login object; when it is null the id is read from shared
		// preferences, with an empty string as the default.
		if (ZZApplication.gUserLoginSuccess == null) {
			userid = SPUtil.getString(mActivity, "C5A2A6F50F9DFCA8", "");
		} else {
			userid = ZZApplication.gUserLoginSuccess.getUserid();
		}
		// The first load runs only for a logged-in user and passes type 0, which takes the same
		// pull-down spinner path as type 1.
		if(ZZApplication.isLogin()){
			loadDate(mCurrentPage,0);
		}
		
	}
	
	/**
	 * Back opens MainActivity and finishes this screen. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		startActivity(new Intent(mActivity,MainActivity.class));
		this.finish();
		return true;
	}

	public void loadDate(final int page, final int type) {
		
		Random random = new Random();
		// A fresh value in [0, Integer.MAX_VALUE) makes each request URL differ, so a cached reply
		// to an earlier identical GET is not reused.
		int nextInt = random.nextInt(Integer.MAX_VALUE);
		String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=consultation&c=app&a=usercon&userid="+userid+"&random="+nextInt;
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.GET,
				url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Type 2 shows the pull-up loading indicator; types 0 and 1 show the
						// pull-down refresh indicator.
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
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							stopSpinner(type);
							return;
						}
						String code = "";
						try {
							// If the key is missing, code stays an empty string and falls through
							// to the else branch.
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.e(code);
						// Code 456 means there are no entries: a toast is shown and the spinner
						// stopped, without touching the list or the adapter.
						if("456".equals(code)){
							
							iv_look_que.setVisibility(View.VISIBLE);
							LogUtil.superToast(mActivity, "暂无数据",
									-1,
									-1);
							iv_look_que.setVisibility(View.GONE);
							switch (type) {
			                case 2: 
			                	mSwipeLayout.setLoading(false);
			                	break;
			     
			                default:
			                	mSwipeLayout.setRefreshing(false);
			                	break;
			                }
						}else{
							LogUtil.e(code);
							LogUtil.e(responseInfo.result);
							// Only code 253 replaces the list; any other code keeps the old
							// entries, yet initDate still rebuilds the adapter and stops the
							// spinner.
							switch (code) {
							 case "253":
								 iv_look_que.setVisibility(View.GONE);
								 list = JsonConvertUtil.jsonStr10ItemPhotoList(responseInfo.result);
								 break;
							 default:
								 break;
							}
							initDate(type);
						}
						
						}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						// A network failure only stops the spinner that matches type.
						stopSpinner(type);
					}

				});

	}
	
	/**
	 * Both branches do the same work. A new adapter wraps whatever object the list field holds
	 * now, which may be a new one after code 253. Then the spinner for type is stopped.
	 */
	public void initDate(int type) {
		if(mAdapter == null){
			mAdapter = new ItemQuestionAdapetr(mActivity, list);
			lv_que_main.setAdapter(mAdapter);
			switch (type) {
            case 2: 
            	mSwipeLayout.setLoading(false);
            	break;
 
            default:
            	mSwipeLayout.setRefreshing(false);
            	break;
            }
		}else{
			mAdapter = new ItemQuestionAdapetr(mActivity, list);
    		lv_que_main.setAdapter(mAdapter);
    		switch (type) {
            case 2: 
            	mSwipeLayout.setLoading(false);
            	break; 
            default:
            	mSwipeLayout.setRefreshing(false);
            	break;
            }
		} 
	}
	
	/**
	 * Uses the same type mapping as onStart: 2 stops the pull-up indicator, and any other value
	 * stops the pull-down one.
	 */
	private void stopSpinner(int type) {
		if (type == 2) {
			mSwipeLayout.setLoading(false);
		} else {
			mSwipeLayout.setRefreshing(false);
		}
	}

	private class SwipeOnRefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh() {
			// 每次刷新,将页面定义为第一页
			mCurrentPage = 1;
			// Type 1 sends the spinner handling to the pull-down indicator.
			loadDate(mCurrentPage,1);
		}
	}

	private class SwipeOnLoadListener implements OnLoadListener {

		@Override
		public void onLoad() {
			// 加1
			mCurrentPage = mCurrentPage + 1;
			// Type 2 makes loadDate show and then stop the pull-up loading indicator.
			loadDate(mCurrentPage,2);
		}

	}
	
	private class ThisOnItemClickListener1 implements OnItemClickListener {

    	@Override
    	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    		// position indexes the list field directly; it lines up with the rows because the
    		// adapter was built over that same object. The entry's conid is passed on as the
    		// "conid" extra.
    		String conid = list.get(position).getConid();
    		Intent intent = new Intent(mActivity, MyQuesXianQinActivity.class);
    		intent.putExtra("conid", conid);
    		startActivity(intent);
    		
    	}
     }	

}
