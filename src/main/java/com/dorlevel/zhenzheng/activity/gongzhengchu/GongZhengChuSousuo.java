/*
 * Searches institutions of one category near the device's stored location and lists them, with
 * pull-down refresh, pull-up paging and a call popup. Typing, refresh, load-more and onResume all
 * go through loadData, which sends a GET with location, page, category and keyword. Its callback
 * parses the reply into ItemAgencyNaviDetail rows. It then replaces mItemList (type 0 or 1) or
 * appends to it (type 2), and initData rebuilds the adapter and stops the spinner. mCurrentPage is
 * shared paging state that rollBackPage winds back after a failed load. A broadcast carrying a row
 * position opens the popup, whose number row places the call.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.adapter.GongZhengSouSuoAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemAgencyNaviDetail;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//导航搜索页面
public class GongZhengChuSousuo extends Activity {
    private MyReceiver myReceiver; //广播接收者
    private ListView mListView;
    private RelativeLayout popup;
    private PopupWindow popupWindow;
    /**
     * Row index from the last broadcast that opened the popup; the dial click reads it later.
     */
    private int getPosition; //获取事件发生的position
    private String mContent;
    private Intent mIntent;
    /**
     * Captured as strings from ZZApplication in onCreate and sent unchanged with every request, so
     * a later location change is not picked up by this screen.
     */
    private String latitude,longitude;
    private TextView number1,quxiao,gzc_sousuo_title;
    /**
     * Current search text; onSuccess drops any reply whose request keyword no longer matches this,
     * so an older, slower reply cannot overwrite results for newer input.
     */
    private String keyword = "";
    /**
     * Reassigned rather than cleared on refresh or on an empty result, which is why initData
     * builds a fresh adapter over whichever list is current.
     */
    private List<ItemAgencyNaviDetail> mItemList = new ArrayList<ItemAgencyNaviDetail>();
    private GongZhengSouSuoAdapter mAdapter;
    /**
     * Last page requested; load-more increments it before sending, and refresh, typing and
     * onResume reset it to 1.
     */
    private int mCurrentPage = 1; //default page
    private SwipeRefreshLayout mSwipeLayout; //自适应下滑
    private Button  gzc_button_sousuo;
    private ImageView gzc_sousuo_back;
    private EditText gzc_sousuo_edit;
    private String addType;
    //判断EditText输入状态
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke restarts at page 1 with type 0, so the reply replaces the list rather
            // than appending to it.
            keyword = s + "";
            mCurrentPage = 1;
            loadData(mCurrentPage,0,keyword);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongzhengsousuo);
        //状态栏沉浸,设置在setContentView之后
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIntent = getIntent();
        latitude = ZZApplication.latitude + "";
        longitude = ZZApplication.longitude + "";
        // addType picks the title below and is sent as the type query parameter; values 1 to 5
        // have titles, and any other string leaves the title as laid out.
        addType = mIntent.getStringExtra("addType"); // 获取点击的分类

        //获得控件
        mListView = (ListView) findViewById(R.id.listview_gongzhengsousuo);
        popup = (RelativeLayout) getLayoutInflater().inflate(R.layout.agency_call_pop, null);
        number1 = (TextView) popup.findViewById(R.id.number1);
        quxiao = (TextView) popup.findViewById(R.id.quxiao);
        gzc_sousuo_title = (TextView) findViewById(R.id.gzc_sousuo_title);
        switch (addType) {
            case "1":
                gzc_sousuo_title.setText("公证处导航搜索");
                break;
            case "2":
                gzc_sousuo_title.setText("法院导航搜索");
                break;
            case "3":
                gzc_sousuo_title.setText("检察院导航搜索");
                break;
            case "4":
                gzc_sousuo_title.setText("纪检委导航搜索");
                break;
            case "5":
                gzc_sousuo_title.setText("信访局导航搜索");
                break;
            default:
                break;
        }
        // The popup fills the whole screen; its content is the inflated call layout, whose number
        // and cancel rows get listeners in setAllClick.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //搜索
        gzc_sousuo_edit = (EditText) findViewById(R.id.gzc_sousuo_edit);
        gzc_sousuo_edit.addTextChangedListener(watcher);
        gzc_button_sousuo = (Button) findViewById(R.id.gzc_button_sousuo);
        gzc_sousuo_back = (ImageView) findViewById(R.id.gzc_sousuo_back);
        setAllClick();

        //ListView item Click.
        mListView.setOnItemClickListener(new ThisOnItemClickListener());

        // swipe
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_gongzhengsousuo_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // BOTH enables pull-down refresh (type 1) and pull-up load (type 2) through the two
        // listeners set below.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);//PULL_FROM_START, PULL_FROM_END, BOTH
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
        
        //注册广播
        registerMsg();
    }

    //注册广播接收者
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.yyhh.zhenzheng.NAVICALLTWO");
        // Registered here and unregistered in onDestroy; the pair must stay matched, because
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        //注销广播接收者
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }


    private void setAllClick() {
        //本页面的返回
        gzc_sousuo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索按钮：关闭本页面
        gzc_button_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //弹窗电话号码拨号
        number1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at click time because a refresh or search may have replaced the list
                // since the popup opened; e.g. a popup for row 5 followed by a search returning 3
                // rows makes 5 out of range, so the click does nothing.
                if (getPosition < 0 || getPosition >= mItemList.size()) {
                    return;
                }
                Intent intent = new Intent();
                // ACTION_CALL dials straight away instead of opening the dialer, so it needs the
                // call-phone permission.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + mItemList.get(getPosition).getPhone()));
                startActivity(intent);
            }
        });

        //弹窗取消
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    //初始化
    private void initData(int mode) {
        if (mAdapter == null) {
            mAdapter = new GongZhengSouSuoAdapter(this, mItemList,2);
            mListView.setAdapter(mAdapter);
        }
        // A new adapter is built over mItemList on every call, so a list that onSuccess swapped in
        // is what gets shown.
        mAdapter = new GongZhengSouSuoAdapter(this, mItemList,2);
        mListView.setAdapter(mAdapter);
        switch (mode) {
            case 2://Load
                mSwipeLayout.setLoading(false);
                // After a page is appended, the list jumps to its last row.
                mListView.setSelection(mListView.getCount() - 1);//the bottom
                break;
            case 1://Refresh
            default:
                // Refresh (1) and the initial or typed load (0) both just stop the top refresh
                // spinner.
                mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        // This reloads page 1 with type 0, so the result replaces the list and paging restarts.
        mCurrentPage = 1;
        loadData(mCurrentPage,0,keyword);
        super.onResume();
    }

    private void loadData(final int page, final int type, String keyword) {
        //关键字作为查询参数需要编码
        String encodedKeyword = String.valueOf(keyword);
        try {
            encodedKeyword = URLEncoder.encode(encodedKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=institutions&c=app&a=nearlist" + "&long=" + longitude + "&lat=" + latitude + "&page=" + page+"&type="+addType+"&keyword="+encodedKeyword;
        HttpUtils http = new HttpUtils();
        // Keyword at send time, compared against the field in onSuccess to discard stale replies.
        final String requestKeyword = keyword;
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart()//开始加载
            {
                // Type 2 shows the bottom loading indicator; types 1 and 0 show the top refresh
                // indicator.
                switch (type) {//刷新动画
                    case 1://Pull Refresh.
                        mSwipeLayout.setRefreshing(true);
                        break;
                    case 2://Pull Load..
                        mSwipeLayout.setLoading(true);
                        break;
                    default:
                        mSwipeLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!requestKeyword.equals(GongZhengChuSousuo.this.keyword)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On an unparseable body, the load-more page increment is undone and the
                    // spinners are stopped without touching the list.
                    rollBackPage(page, type);
                    initData(type);
                    return;
                }
                LogUtil.e("==========*************8888888===========" + responseInfo.result);
                String code = "";
                try {
                    // A missing code leaves it empty, which falls to the no-data branch below.
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<ItemAgencyNaviDetail> lists = new ArrayList<ItemAgencyNaviDetail>();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONObject object1 = object.getJSONObject("data");
                    JSONArray array = object1.getJSONArray("data");
                    // A missing field throws out of the loop, so only the rows parsed before it
                    // are kept.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);
                        //取出对应的id，name，address,latitude,longitude,distance,tel
                        String id = object2.getString("id");
                        String name = object2.getString("name");
                        String address = object2.getString("address");
                        String latitude = object2.getString("latitude");
                        String longitude = object2.getString("longitude");
                        String distance = object2.getString("distance");
                        String tel = object2.getString("tel");
                        //判断是否有电话，有则isHave设为1，没有则为0
                        ItemAgencyNaviDetail itemAgencyNaviDetail = new ItemAgencyNaviDetail();
                        // An empty tel marks the row as having no phone with isHave 0; any other
                        // value gives 1.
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only code 261 counts as data; every other code, including an empty one, takes
                // the no-data path.
                switch (code) {
                    case "261":
                        switch (type) {
                            case 2://Pull Load.
                                // Load-more appends the new page to the rows already shown.
                                mItemList.addAll(lists);
                                initData(type);
                                break;
                            default:
                                // Any other type swaps in the new list, so page 1 replaces the
                                // earlier results.
                                mItemList = lists;
                                LogUtil.e("", "=============" + JsonConvertUtil.jsonStr2ItemPhotoList(responseInfo.result).size());
                                initData(type);
                                break;
                        }
                        break;
                    default:
                        // A failed load-more keeps the existing rows and rolls the page back; a
                        // refresh or search with no data empties the list.
                        if (type == 2) {
                            rollBackPage(page, type);
                        } else {
                            mItemList = new ArrayList<ItemAgencyNaviDetail>();
                        }
                        ToastUtil.superToastAdvanced4Center(GongZhengChuSousuo.this, "暂无数据", -1, -1);
                        mSwipeLayout.setRefreshing(false);
                        initData(type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                // On a network failure the load-more page is rolled back and the spinners are
                // stopped; the list stays as it was, and no keyword check is made here.
                rollBackPage(page, type);
                initData(type);
            }
        });
    }

    private void rollBackPage(int page, int type) {
        // Only a load-more whose page is still current is undone: e.g. page 3 fails while
        // mCurrentPage is 3, so it returns to 2 and the next pull-up asks for 3 again; if a
        // refresh has reset it to 1 meanwhile, nothing changes.
        if (type == 2 && mCurrentPage == page) {
            mCurrentPage = page - 1;
        }
    }

    //===========================Event Listener============================

    //ListView item Click Event .listview的点击事件
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Calls the adapter's getView for the clicked row, with that row's view as
            // convertView; any click behavior comes from the adapter.
            mAdapter.getView(position, view, mListView);
        }
    }

    //Swipe Pull Refresh Listener.
    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            mCurrentPage = 1;
            loadData(mCurrentPage, 1,keyword);
        }
    }

    //上拉加载
    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
        @Override
        public void onLoad() {
            // Incremented before the request; rollBackPage undoes the increment if that page
            // fails.
            mCurrentPage = mCurrentPage + 1;
            loadData(mCurrentPage, 2,keyword);
        }
    }

    //广播接收者
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position defaults to 0 when absent; out-of-range values are ignored, so the popup
            // never reads outside mItemList.
            int position = intent.getIntExtra("position", 0);
            if (position < 0 || position >= mItemList.size()) {
                return;
            }
            getPosition = position;
            number1.setText(mItemList.get(getPosition).getPhone());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // PopupWindow needs a background drawable for outside touches to dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Anchored to the list only to get a window token; the popup is shown at the bottom of
            // the screen.
            popupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
        }
    }

}
