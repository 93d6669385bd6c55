/*
 * Shows a paged list of nearby offices and lets a tap hand an entry to a navigation app or a
 * detail screen. onCreate wires the views and requests page 1. Pull-down refresh resets to page 1,
 * and pull-up load-more advances mCurrentPage, each calling loadData with a type code. loadData's
 * success and failure handlers turn the response into ItemFuJinGongZheng rows, replace or extend
 * mItemList, and end by calling initData, which rebinds the adapter and clears the indicator that
 * onStart turned on. mItemList is shared state: the adapter displays it and the click handler
 * indexes it by position.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.FuJinGongZhengAdapter;
import com.dorlevel.zhenzheng.adapter.ItemFuJinGongZheng;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FujinGongZheng extends BaseActivity {

	private FuJinGongZhengAdapter mAdapter;
	/**
	 * Rows shown by the adapter and read by the click handler. A first load or refresh replaces
	 * this reference with a new list, while load-more appends to the existing one.
	 */
	private List<ItemFuJinGongZheng> mItemList = new ArrayList<ItemFuJinGongZheng>();
	private ListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * The refresh listener resets this to 1, load-more increments it before requesting, and a
	 * failed load-more steps it back.
	 */
	private int mCurrentPage = 1;// 列表页面数据刷新页面page
	private ImageView image_fujingongzheng_back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujingongzheng);
		
		// Lets the layout draw behind the status and navigation bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		mListView = (ListView) findViewById(R.id.listview_fujingongzheng);
		
		
		image_fujingongzheng_back = (ImageView) findViewById(R.id.image_fujingongzheng_back);
		image_fujingongzheng_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FujinGongZheng.this.finish();
			}
		});
		
		mListView.setOnItemClickListener(new ThisOnItemClickListener());
		
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_fujingongzheng_swipe_container);
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		// BOTH enables pull-down refresh and pull-up load-more, which feed the two listeners set
		// just below.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
		// The first load uses type 0, so onStart and initData take their default branches and use
		// the refreshing indicator rather than the loading one.
		loadData(mCurrentPage, 0);
	}

	/**
	 * Rebinds the list and turns off the indicator that matches type: 2 clears loading, and any
	 * other value clears refreshing, mirroring the choice in onStart. A new adapter is built from
	 * mItemList on each call, so it receives whichever list object mItemList now points to after a
	 * refresh swaps it.
	 */
	private void initData(int type) {
		if (mAdapter == null) {
			mAdapter = new FuJinGongZhengAdapter(FujinGongZheng.this, mItemList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter = new FuJinGongZhengAdapter(FujinGongZheng.this, mItemList);
		mListView.setAdapter(mAdapter);
		// Passes the row count, one past the last index, to move the view to the bottom of the
		// list.
		mListView.setSelection(mAdapter.getCount());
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
	protected void onResume() {
		super.onResume();
	}

	// type: 0 first load, 1 pull-to-refresh, 2 load more
	private void loadData(int page, final int type) {
		// Builds the query from the app-wide coordinates and the page number; for example, page 2
		// ends the URL with &page=2.
		String url = "http://notary-api.example/index.php?m=notary_office&c=app&a=nearlist&long="
				+ ZZApplication.longitude
				+ "&lat="
				+ ZZApplication.latitude + "&page=" + page;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Turns on the indicator that initData later turns off: loading for type
						// 2, refreshing for types 0 and 1.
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
							// A body that is not JSON changes no rows but still clears the
							// indicator.
							initData(type);
							return;
						}
						// Defaults to empty, so a missing code falls to the default branch below
						// and leaves the list unchanged.
						String code = "";
						try {
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						List<ItemFuJinGongZheng> lists = new ArrayList<ItemFuJinGongZheng>(); 
						try {
							// Parses the body again and reads data.data as the array of rows,
							// converting each row's latitude and longitude strings to doubles. If
							// a field is missing or a coordinate is not numeric, the loop stops
							// and lists keeps only the rows built before it; for example, a
							// failure at index 3 leaves rows 0 to 2.
							JSONObject object = new JSONObject(responseInfo.result);
							JSONObject object1  = object.getJSONObject("data");
							
							JSONArray array = object1.getJSONArray("data");
							for(int i =0;i<array.length();i++){
								JSONObject object2 = array.getJSONObject(i);
								String id = object2.getString("id");
								String name = object2.getString("name");
								String address = object2.getString("address");
								String latitude = object2.getString("latitude");
								String longitude = object2.getString("longitude");
								String distance = object2.getString("distance");
								ItemFuJinGongZheng itemFuJinGongZheng = new ItemFuJinGongZheng();
								
								itemFuJinGongZheng.setAddress(address);
								itemFuJinGongZheng.setDistance(distance);
								itemFuJinGongZheng.setId(id);
								itemFuJinGongZheng.setLatitude(Double.parseDouble(latitude));
								itemFuJinGongZheng.setLongitude(Double.parseDouble(longitude));
								itemFuJinGongZheng.setName(name);
								lists.add(itemFuJinGongZheng);
								
								
								
							}
							
						} catch (JSONException | NumberFormatException e1) {
							e1.printStackTrace();
						}
						// Only code 261 changes mItemList. Any other code just reaches the
						// initData call at the end.
						switch (code) {
						case "261":
							switch (type) {
							case 2:
								// Load-more appends, so page 2 rows follow page 1 rows in the same
								// list object.
								mItemList.addAll(lists);
								initData(type);
								break;
							default:
								// First load and refresh swap in the new list, dropping earlier
								// pages.
								mItemList = lists;
								// Logs the size of a second parse of the same body by
								// JsonConvertUtil; that result is only logged and does not feed
								// the list.
								LogUtil.e("", "=============" + JsonConvertUtil.jsonStr2ItemPhotoList(responseInfo.result).size());
								initData(type);
								break;
							}
							// Returns so the initData call after the switch does not run a second
							// time.
							return;
						default:
							break;
						}
						
						initData(type);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						// On failure the list is kept, a failed load-more page is stepped back, and the
						// indicator is cleared.
						if (type == 2 && mCurrentPage > 1) {
							mCurrentPage--;
						}
						initData(type);
					}
				});
	}

	/**
	 * Pull-up handler: advances the page before the request, and type 2 makes the response append.
	 */
	private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
		@Override
		public void onLoad() {
			// The page stays advanced if this request returns no rows.
			mCurrentPage++;
			loadData(mCurrentPage, 2);
		}
	}

	/**
	 * Pull-down handler: returns to page 1 and uses type 1, so the response replaces the list
	 * rather than appending.
	 */
	private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			mCurrentPage = 1;
			loadData(mCurrentPage, 1);
		}
	}
	/**
	 * Tries the navigation apps in order, checking whether each package has a launch intent. The
	 * first gets a navi URI built from the row's coordinates, and the second an intent URI with
	 * the row's address as destination. With neither app installed, a long toast is shown and
	 * GongZhengChuDetail opens with the row's id and distance. Both branches of the release check
	 * run the same steps.
	 */
	private class ThisOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(Build.VERSION.RELEASE.equals("5.1.1")){
				Intent intent = null;  
		        Intent intent1 = null;  

				PackageManager pm = FujinGongZheng.this.getApplication().getPackageManager();  
			   Uri uri = null;  
			    // position indexes mItemList directly, which lines up because the adapter is built
			    // from that same list.
			    uri = Uri.parse("androidamap://navi?sourceApplication="+"appname"+"&poiname=fangheng&lat="+mItemList.get(position).getLatitude()+"&lon="+mItemList.get(position).getLongitude()+"&dev=1&style=2");  
			    intent = new Intent(Intent.ACTION_VIEW,uri);  
			    intent.setPackage("com.autonavi.minimap");
				
				 //判断高德地图
		        Intent mIntent = pm.getLaunchIntentForPackage("com.autonavi.minimap");
		        if(mIntent != null){
		        	// intent is pinned to the same package whose launch intent was just found, so
		        	// it opens in that app.
		        	startActivity(intent);
		        }else {
		        	 try {  
		         		//百度地图
		        intent1 = Intent.getIntent("intent://map/direction?origin=我的位置" +
		        		"&destination="+mItemList.get(position).getAddress()+"&mode=driving&src=yourCompanyName|yourAppName#Intent;" +
		        		"scheme=bdapp;package=com.baidu.BaiduMap;end");  
		    } catch (URISyntaxException e) {  
		        e.printStackTrace();  
		    }  
		    
		    	 if(pm.getLaunchIntentForPackage("com.baidu.BaiduMap") != null){

	           		startActivity(intent1);
	           		}else {
	           			 Toast.makeText(FujinGongZheng.this, "请先安装导航app", Toast.LENGTH_LONG).show(); 
						Intent aintent=new Intent();
						   aintent.setClass(FujinGongZheng.this, GongZhengChuDetail.class);

					       Bundle bundle = new Bundle();
					       // The keys id and distance must match what GongZhengChuDetail reads
					       // from its extras.
					       bundle.putString("id",mItemList.get(position).getId());
					       bundle.putString("distance", mItemList.get(position).getDistance());
					       aintent.putExtras(bundle);
					       startActivity(aintent);
	           			
					}
		        }
				
			}else {

				Intent intent = null;  
		        Intent intent1 = null;  

				PackageManager pm = FujinGongZheng.this.getApplication().getPackageManager();  
			   Uri uri = null;  
			    uri = Uri.parse("androidamap://navi?sourceApplication="+"appname"+"&poiname=fangheng&lat="+mItemList.get(position).getLatitude()+"&lon="+mItemList.get(position).getLongitude()+"&dev=1&style=2");  
			    intent = new Intent(Intent.ACTION_VIEW,uri);  
			    intent.setPackage("com.autonavi.minimap");
				
				 //判断高德地图
		        Intent mIntent = pm.getLaunchIntentForPackage("com.autonavi.minimap");
		        if(mIntent != null){
		        	startActivity(intent);
		        }else {
		        	 try {  
		         		//百度地图
		        intent1 = Intent.getIntent("intent://map/direction?origin=我的位置" +
		        		"&destination="+mItemList.get(position).getAddress()+"&mode=driving&src=yourCompanyName|yourAppName#Intent;" +
		        		"scheme=bdapp;package=com.baidu.BaiduMap;end");  
		    } catch (URISyntaxException e) {  
		        e.printStackTrace();  
		    }  
		    
		    	 if(pm.getLaunchIntentForPackage("com.baidu.BaiduMap") != null){

	           		startActivity(intent1);
	           		}else {
	           			 Toast.makeText(FujinGongZheng.this, "请先安装导航app", Toast.LENGTH_LONG).show(); 
						Intent aintent=new Intent();
						   aintent.setClass(FujinGongZheng.this, GongZhengChuDetail.class);

					       Bundle bundle = new Bundle();
					       bundle.putString("id",mItemList.get(position).getId());
					       bundle.putString("distance", mItemList.get(position).getDistance());
					       aintent.putExtras(bundle);
					       startActivity(aintent);
	           			
	           		}
		        }
				
				
			}

			
		}
		
	}
}
