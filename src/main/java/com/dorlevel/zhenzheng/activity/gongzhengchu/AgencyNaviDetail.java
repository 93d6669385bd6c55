/*
 * Lists institutions of one kind near the device, page by page, and lets the user call one. The
 * kind comes from the launching intent's addType, and the position comes from ZZApplication's
 * coordinates, refreshed by an AMap network-only location request whose fix triggers a page-1
 * load. loadData sends the GET, parses the rows into ItemAgencyNaviDetail objects and hands off to
 * initData, which rebinds the adapter and stops the swipe indicator. A broadcast carrying a row
 * position opens a popup whose number dials that row's phone.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.GongZhengSouSuoAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemAgencyNaviDetail;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.Mode;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.OnLoadListener;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公正处页面
 */
public class AgencyNaviDetail extends BaseActivity implements
		AMapLocationListener {

	private Intent mIntent;// intent
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;// listview
	private GongZhengSouSuoAdapter mAdapter;
	/**
	 * Replaced wholesale on a successful first load or refresh, and appended to on load-more; the
	 * dial button indexes into it with getPosition.
	 */
	private List<ItemAgencyNaviDetail> mItemList = new ArrayList<ItemAgencyNaviDetail>();
	/**
	 * Page sent with the next request: reset to 1 for a fix and for refresh, and incremented
	 * before each load-more.
	 */
	private int mCurrentPage = 1;

	private ImageView navi_back;
	private TextView navi_title;
	private LinearLayout linear_sousuo;

	/**
	 * Kept as strings because they are concatenated into the request URL; a zero coordinate reads
	 * "0.0", which the load guards treat as no position.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	private String addType;

	private TextView number1;
	private TextView quxiao;
	private RelativeLayout popup;
	private PopupWindow popupWindow;
	private MyReceiver myReceiver;

	/**
	 * Row index from the last in-range broadcast; the dial button reads the phone number at this
	 * index.
	 */
	private int getPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agency_navi_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		registerMsg();

		// initView runs before initLocal so that a location fix, which calls loadData, finds
		// mSwipeLayout and mListView already set.
		initView();
		initLocal();// 定位的方法
	}

	/**
	 * 注册通知
	 */
	public void registerMsg() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.yyhh.zhenzheng.NAVICALLONE");
		registerReceiver(myReceiver, filter);

	}

	/**
	 * Asks the network-based "lbs" provider for positions with GPS turned off; results arrive in
	 * onLocationChanged(AMapLocation), the only listener callback here with a body.
	 */
	private void initLocal() {
		// 初始化定位
		LocationManagerProxy mLocationManagerProxy = LocationManagerProxy
				.getInstance(this);
		// 获取位置信息 提供两种支持"lbs"和"gps"
		// 注：使用"gps"时，对定位权限有要求，并且对定位环境也有一定要求，否则更新较慢。可用性不高
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		// 设置gps定位是否可用
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// No fix, or a fix with a nonzero error code: nothing is written and nothing is requested.
		if (amapLocation == null
				|| amapLocation.getAMapException().getErrorCode() != 0) {
			return;
		}
		// initView reads these application-wide fields, so a later launch of this screen starts
		// from the last fix.
		ZZApplication.gCurrentAddress = amapLocation.getAddress();
		ZZApplication.latitude = amapLocation.getLatitude();
		ZZApplication.longitude = amapLocation.getLongitude();
		// initView ran before this fix arrived: list the institutions near it
		latitude = ZZApplication.latitude + "";
		longitude = ZZApplication.longitude + "";
		mCurrentPage = 1;
		loadData(mCurrentPage, 0);

		LogUtil.e("", ZZApplication.latitude + "================"
				+ ZZApplication.longitude + "======================");
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private void initView() {

		// The intent must carry addType: a null String in the switch below throws
		// NullPointerException. AgencyNavi always supplies one of "1" to "5".
		mIntent = getIntent();

		latitude = ZZApplication.latitude + "";
		longitude = ZZApplication.longitude + "";

		addType = mIntent.getStringExtra("addType");

		// Inflated without a parent and wrapped in a full-screen PopupWindow; it is shown only
		// from MyReceiver.
		popup = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.agency_call_pop, null);

		navi_title = (TextView) findViewById(R.id.navi_title);
		
		// A value outside "1" to "5" keeps the layout's title; addType also goes into every
		// request URL and on to the search screen.
		switch (addType) {
		case "1":
			navi_title.setText("公证处导航");

			break;
		case "2":
			navi_title.setText("法院导航");

			break;
		case "3":
			navi_title.setText("检察院导航");

			break;
		case "4":
			navi_title.setText("纪检委导航");

			break;
		case "5":
			navi_title.setText("信访局导航");

			break;
		}

		number1 = (TextView) popup.findViewById(R.id.number1);
		quxiao = (TextView) popup.findViewById(R.id.quxiao);
		popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mListView = (ListView) findViewById(R.id.agency_detail_listview);
		linear_sousuo = (LinearLayout) findViewById(R.id.linear_sousuo);
		navi_back = (ImageView) findViewById(R.id.navi_back);
		setAllClick();

		// 标签监听
		mListView.setOnItemClickListener(new ThisOnItemClickListener());

		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_agency_detail_swipe);
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		mSwipeLayout.setMode(Mode.BOTH);// 下拉刷新监听有两种，一种是顶部，一种是底部
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());// 下拉监听
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());// 上拉监听

		// Loads unless both coordinates read "0.0", so one zero coordinate with a nonzero other
		// still loads. When neither is known yet, the toast shows and the first list comes from
		// the location fix instead.
		if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
			loadData(mCurrentPage, 0);
		} else {
			ToastUtil.superToastAdvanced4Center(this, "定位功能未开启，请在设置中进行权限许可", -1, -1);
		}
	}

	private void setAllClick() {
		// 返回事件
		navi_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 跳转到公证处所在地的搜索
		linear_sousuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AgencyNaviDetail.this,
						GongZhengChuSousuo.class);
				intent.putExtra("addType", addType);
				startActivity(intent);
			}
		});

		// 通过点击事件来进行拨打电话
		number1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly rather than opening the dialer, and it
				// needs the CALL_PHONE permission.
				intent.setData(Uri.parse("tel:"
						+ mItemList.get(getPosition).getPhone()));
				startActivity(intent);

			}
		});

		// 取消打电话
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});

	}

	/**
	 * 初始化数据
	 * 
	 * @param type
	 *            0为初始化加载，1为刷新操作，2为加载更多操作
	 */
	private void initData(int type) {
		if (mAdapter == null) {
			mAdapter = new GongZhengSouSuoAdapter(this, mItemList, 1);
			mListView.setAdapter(mAdapter);
		}
		// A fresh adapter is bound on every call because a first load or refresh points mItemList
		// at a new list object; setAdapter also resets the scroll position, which is why load-more
		// reselects the last row below.
		mAdapter = new GongZhengSouSuoAdapter(this, mItemList, 1);
		mListView.setAdapter(mAdapter);

		switch (type) {
		case 2: // 当type为2，即加载更多操作，setSelection到最后一行
			mSwipeLayout.setLoading(false);
			// Example: after a second page brings the list to 20 rows, row 19 is selected,
			// returning the user to the end they pulled up from.
			mListView.setSelection(mListView.getCount() - 1);
			break;

		default:// 除此之外，结束刷新就行。
			mSwipeLayout.setRefreshing(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取公证处列表的数据
	 * 
	 * @param page
	 *            页数
	 * @param type
	 *            类型
	 */
	private void loadData(int page, final int type) {

		// Example: page 2 with addType "3" requests
		// ...a=nearlist&long=<longitude>&lat=<latitude>&page=2&type=3; longitude comes before
		// latitude.
		String url = AppConfig.APP_URL_PREFIX
				+ "index.php?m=institutions&c=app&a=nearlist&long="
				+ longitude + "&lat=" + latitude + "&page=" + page + "&type=" + addType;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Types 0 and 1 both show the top refreshing indicator; only load-more (2)
						// shows the bottom loading one.
						switch (type) {
						case 1: // 当type为1，即刷新操作，setRefreshing为true
							mSwipeLayout.setRefreshing(true);
							break;
						case 2: // 当type为2，即加载更多操作，setLoading为true
							mSwipeLayout.setLoading(true);
							break;
						default:// 除此之外，setRefreshing为true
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
							// Even when parsing fails, the request goes through initData so that
							// the indicator onStart showed is stopped.
							e.printStackTrace();
							initData(type);
							return;
						}
						// 判断返回的状态码
						String code = null;
						try {
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
							initData(type);
							return;
						}

						// 公证处列表
						List<ItemAgencyNaviDetail> lists = new ArrayList<ItemAgencyNaviDetail>();
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							JSONObject object1 = object.getJSONObject("data");
							JSONArray array = object1.getJSONArray("data");

							// A JSONException partway through keeps the rows parsed before it, and
							// it does not stop the code switch below.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								// id
								String id = object2.getString("id");
								// 名称
								String name = object2.getString("name");
								// 地址
								String address = object2.getString("address");
								// 纬度
								String latitude = object2
										.getString("latitude");
								// 经度
								String longitude = object2
										.getString("longitude");
								// 距离
								String distance = object2.getString("distance");
								// 电话
								String tel = object2.getString("tel");

								ItemAgencyNaviDetail itemAgencyNaviDetail = new ItemAgencyNaviDetail();
								
								// isHave "0" marks a row whose tel is an empty string, and "1" any
								// other.
								if (tel.equals("")) {
									itemAgencyNaviDetail.setIsHave("0");
								} else {
									itemAgencyNaviDetail.setIsHave("1");
								}

								itemAgencyNaviDetail.setId(id);
								itemAgencyNaviDetail.setDistance(distance);
								itemAgencyNaviDetail.setTitle(name);
								itemAgencyNaviDetail.setPosition(address);
								itemAgencyNaviDetail.setLatitude(latitude);
								itemAgencyNaviDetail.setLongitude(longitude);
								itemAgencyNaviDetail.setPhone(tel);

								lists.add(itemAgencyNaviDetail);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						switch (code) {
						// 搜索成功
						case "261":
							// Each branch returns, so case "261" never falls into default, and the
							// initData call after the switch runs only for other codes.
							switch (type) {
							case 2:
								mItemList.addAll(lists);
								initData(type);
								return;
							default:
								// Replaced rather than appended, so page 1 of a refresh drops any
								// pages loaded earlier.
								mItemList = lists;
								LogUtil.e("",
										"============="
												+ JsonConvertUtil
														.jsonStr2ItemPhotoList(
																responseInfo.result)
														.size());
								initData(type);
								return;
							}

						default:
							ToastUtil.superToastAdvanced4Center(
									AgencyNaviDetail.this, "暂无数据", -1, -1);
							// For any other code after a load-more, a page-1 refresh is requested
							// after the toast; a refresh or first load is not repeated.
							mSwipeLayout.setRefreshing(false);
							if (type == 2) {
								loadData(1, 1);
							}
							break;
						}

						// 操作结束了，走initData操作
						initData(type);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure leaves mItemList as it was; initData only rebinds it and stops
						// the indicator.
						LogUtil.e(msg);
						// 操作结束了，走initData操作
						initData(type);
					}

				});
	}

	/**
	 * 上拉刷新操作
	 * 
	 */
	private class SwipeOnLoadListener implements OnLoadListener {
		@Override
		public void onLoad() {
			// Same location guard as initView. Example: after page 1, mCurrentPage becomes 2, and
			// that page is requested as type 2, so its rows are appended.
			if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
				
				mCurrentPage++;
				loadData(mCurrentPage, 2);
			} else {
				ToastUtil.superToastAdvanced4Center(AgencyNaviDetail.this,
						"定位功能未开启，请在设置中进行权限许可", -1, -1);
			}

		}
	}

	/**
	 * 下拉刷新操作
	 * 
	 */
	private class SwipeOnRefreshListener implements OnRefreshListener {
		@Override
		public void onRefresh() {
			// Resetting to 1 means the next load-more asks for page 2 again.
			if (!latitude.equals("0.0") || !longitude.equals("0.0")) {
				mCurrentPage = 1;
				loadData(mCurrentPage, 1);
			} else {
				ToastUtil.superToastAdvanced4Center(AgencyNaviDetail.this,
						"定位功能未开启，请在设置中进行权限许可", -1, -1);
			}
		}
	}

	/**
	 * 标签监听事件
	 * 
	 */
	private class ThisOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			mAdapter.getView(position, view, mListView);
		}
	}

	/**
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra reads as 0, the first row; an index outside mItemList is dropped
			// before getPosition changes, so the dial button keeps the previous row.
			int position = intent.getIntExtra("position", 0);
			if (position < 0 || position >= mItemList.size()) {
				return;
			}
			getPosition = position;

			number1.setText(mItemList.get(getPosition).getPhone());

			// A PopupWindow needs a background drawable for outside touches to dismiss it;
			// together with focusable, this lets a tap outside or the back key close the popup.
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// mListView only supplies the window to attach to; the popup fills the window because
			// it was created MATCH_PARENT in both directions.
			popupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);

		}
	}
}
