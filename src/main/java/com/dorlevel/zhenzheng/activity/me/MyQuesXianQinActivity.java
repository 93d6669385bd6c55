/*
 * Shows one consultation's text, time, place, image and replies, lets the user reward or decline
 * to reward a reply, and quietly logs the user back in when no login is held. onCreate wires the
 * views, calls loadData for the consultation and registers a receiver whose broadcast reveals the
 * reward panel and supplies the reply id that jujue and dashangQueding later send. loadData parses
 * the response into mItemList, and initData binds it to the list and stops the swipe indicator.
 * With no login held, isAutoLogin may chain into submitLogin and then getUserInfo, which fill the
 * application-wide login and user info fields.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.adapter.MyQuestionDetailAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemMyQuXianQin;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuesXianQinActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private ListView mListView;
    private MyReceiver myReceiver;
    private LinearLayout dashang_jujue, dashang_queding;
    /**
     * Consultation id taken from the launching intent's "conid" extra and appended as-is to the
     * detail request URL.
     */
    private String conid;
    private ImageView dashang_one, dashang_two, dashang_three;
    private ImageView question_detail_image,navi_back;
    /**
     * Reply id delivered by the latest broadcast; each broadcast overwrites it, and until one
     * arrives it is null, which string concatenation writes into the reward URLs as the text null.
     */
    private String dashangreid;
    private TextView time, neirong, xq_place;
    private LinearLayout linear_wenti_xiangqing_dashang;
    private MyQuestionDetailAdapter mAdapter;
    /**
     * Replaced wholesale by loadData on code 254, never appended to; the adapter is rebuilt over
     * it in initData.
     */
    private List<ItemMyQuXianQin> mItemList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Reset to 1 by pull-down refresh and incremented by pull-up load before each loadData call.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ques_xianqing);
        // Translucent status and navigation flags let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = MyQuesXianQinActivity.this;
        mListView = (ListView) findViewById(R.id.lv_que_detail_main);
        linear_wenti_xiangqing_dashang = (LinearLayout) findViewById(R.id.linear_wenti_xiangqing_dashang);
        dashang_jujue = (LinearLayout) findViewById(R.id.linear_dashang_jujue);
        dashang_queding = (LinearLayout) findViewById(R.id.linear_dashang_queding);
        dashang_jujue.setOnClickListener(this);
        dashang_queding.setOnClickListener(this);
        dashang_one = (ImageView) findViewById(R.id.iv_one_payfadou_first);
        dashang_two = (ImageView) findViewById(R.id.iv_two_payfadou_first);
        dashang_three = (ImageView) findViewById(R.id.iv_threee_payfadou_first);
        question_detail_image = (ImageView) findViewById(R.id.image_ques_detail);
        navi_back = (ImageView) findViewById(R.id.navi_back);
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow opens MyQuestionActivity explicitly and finishes this screen, the
                // same path the hardware back key takes in onKeyDown.
                startActivity(new Intent(MyQuesXianQinActivity.this,MyQuestionActivity.class));
                finish();
            }
        });
        // The three reward images act as a radio group through their selected state; selecting the
        // first here guarantees the confirm button always finds exactly one choice.
        dashang_one.setSelected(true);
        dashang_two.setSelected(false);
        dashang_three.setSelected(false);
        dashang_one.setOnClickListener(this);
        dashang_two.setOnClickListener(this);
        dashang_three.setOnClickListener(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_que_detail_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // BOTH enables pull-down (handled by SwipeOnRefreshListener) and pull-up (handled by
        // SwipeOnLoadListener).
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
        time = (TextView) findViewById(R.id.xq_time);
        neirong = (TextView) findViewById(R.id.xq_newrong);
        xq_place = (TextView) findViewById(R.id.xq_place);
        // Read before loadData because the detail URL is built from this field.
        conid = getIntent().getStringExtra("conid");
        // Type 0 falls into the default branches, so the top refresh spinner shows during the
        // request and initData clears it.
        loadData(mCurrentPage, 0);    //第一次加载数据
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-runs the adapter's getView with the clicked row as the recycled view,
                // rebinding that row in place; no other click handling happens here.
                mAdapter.getView(position, view, mListView);
            }
        });
        // Registered in onCreate so the receiver exists before any reward broadcast and is always
        // registered when onDestroy unregisters it.
        registerMsg();
        // Only when no in-memory login exists is the stored user id sent to the auto-login check.
        if (ZZApplication.gUserLoginSuccess == null) {
            isAutoLogin(SPUtil.getString(mActivity, "C5A2A6F50F9DFCA8", ""));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except back keeps its default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back returns to MyQuestionActivity explicitly rather than relying on the back stack, and
        // consumes the event.
        startActivity(new Intent(MyQuesXianQinActivity.this, MyQuestionActivity.class));
        finish();
        return true;
    }

    //广播接受者
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            linear_wenti_xiangqing_dashang.setVisibility(View.VISIBLE);
            dashangreid = intent.getStringExtra("dashangreid");
        }
    }

    //注册广播
    public void registerMsg() {
        // The instance is kept in a field so onDestroy can unregister the same object.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhh.zhenzheng.DASHANG");
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot fire into a destroyed
        // activity.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    // type: 1 刷新, 2 加载更多, 其他 首次加载
    private void loadData(final int page, final int type) {
        LogUtil.e("=============接受conid==========" + conid);
        // The request carries only conid, so every call fetches the whole consultation with all
        // its replies.
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=consultation&c=app&a=getconinfo&conid=" + conid;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Type 2 shows the bottom load indicator; type 1 and the initial type 0 show the
                // top refresh spinner, matching the indicator initData later stops.
                switch (type) {
                    case 2:
                        mSwipeLayout.setLoading(true);
                        break;
                    case 1:
                    default:
                        mSwipeLayout.setRefreshing(true);
                        break;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                // A body that is not JSON leaves jsonObject null, so code stays "" and the switch
                // below takes the default branch, which still calls initData to stop the spinner.
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code = jsonObject == null ? "" : jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e("", "=========我的律师======" + code);
                List<ItemMyQuXianQin> lists = new ArrayList<ItemMyQuXianQin>();
                try {
                    // Parsed a second time for the detail fields; any missing key throws here,
                    // shows the "no lawyer reply" toast and leaves lists holding only replies
                    // parsed before the failure.
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONObject object1 = object.getJSONObject("data");
                    String coninfo = object1.getString("coninfo");
                    String contime = object1.getString("contime");
                    String place = object1.getString("place");
                    //显示问题图片
                    if (!object1.getString("conimg").equals("")) {
                        Picasso.with(MyQuesXianQinActivity.this).load(object1.getString("conimg")).error(R.drawable.me_defulimg_s).into(question_detail_image);
                    } else {
                        question_detail_image.setBackground(null);
                        question_detail_image.setVisibility(View.GONE);
                    }
                    time.setText(contime);
                    neirong.setText(coninfo);
                    // An empty place string shows a placeholder text instead of a blank line.
                    if (!place.equals("")) {
                        xq_place.setText(place);
                    } else {
                        xq_place.setText("暂无地址");
                    }
                    // Each element of "replaes" becomes one ItemMyQuXianQin; for example an array
                    // of three replies yields three rows, and an empty array yields an empty list.
                    JSONArray array = object1.getJSONArray("replaes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);
                        String replay = object2.getString("replay");
                        String retime = object2.getString("retime");
                        String reid = object2.getString("reid");
                        String replayer = object2.getString("replayer");
                        // This local conid shadows the field, so the field used for requests is
                        // not changed by the parsed replies.
                        String conid = object2.getString("conid");
                        String replayer_name = object2.getString("replayer_name");
                        String replayer_place = object2.getString("replayer_place");
                        String replayer_avatar = object2.getString("replayer_avatar");
                        String isreward = object2.getString("isreward");
                        ItemMyQuXianQin itemMyQuXianQin = new ItemMyQuXianQin();
                        itemMyQuXianQin.setReplay(replay);
                        itemMyQuXianQin.setRetime(retime);
                        itemMyQuXianQin.setReplayer(replayer);
                        itemMyQuXianQin.setReid(reid);
                        itemMyQuXianQin.setConid(conid);
                        itemMyQuXianQin.setIsreward(isreward);
                        itemMyQuXianQin.setReplayer_name(replayer_name);
                        itemMyQuXianQin.setReplayer_place(replayer_place);
                        itemMyQuXianQin.setReplayer_avatar(replayer_avatar);
                        lists.add(itemMyQuXianQin);
                    }
                } catch (JSONException e) {
                    ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "暂无律师回复", -1, -1);
                    e.printStackTrace();
                }
                // Code 254 is the success case: both type branches assign the new list, so a
                // load-more replaces the rows rather than appending them, and initData then
                // redraws.
                switch (code) {
                    case "254":
                        switch (type) {
                            case 2:
                                MyQuesXianQinActivity.this.mItemList = lists;
                                break;
                            case 1:
                            default:
                                MyQuesXianQinActivity.this.mItemList = lists;
                                break;
                        }
                        MyQuesXianQinActivity.this.initData(type);
                        break;
                    // Code 465 shows a "no data" toast and stops the refresh spinner; for a
                    // load-more it also starts a fresh refresh via loadData(1,1), and with no
                    // break it continues into the default branch, which runs initData as well.
                    case "465":
                        ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "暂无数据", -1, -1);
                        mSwipeLayout.setRefreshing(false);
                        if (type == 2) {
                            loadData(1,1);
                        }
                    default:
                        MyQuesXianQinActivity.this.initData(type);
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the current list is rebound unchanged so the indicator still
                // stops.
                LogUtil.e(msg);
                MyQuesXianQinActivity.this.initData(type);
            }
        });
    }

    /**
     * Binds an adapter over the current mItemList and stops whichever indicator loadData's onStart
     * began for this type.
     */
    private void initData(int type) {
        if (mAdapter == null) {
            mAdapter = new MyQuestionDetailAdapter(MyQuesXianQinActivity.this, mItemList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter = new MyQuestionDetailAdapter(MyQuesXianQinActivity.this, mItemList);
        mListView.setAdapter(mAdapter);
        switch (type) {
            case 2:
                mSwipeLayout.setLoading(false);
                // After a load-more the list jumps to its last row.
                mListView.setSelection(mListView.getCount() - 1);
                break;
            case 1:
            default:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }

    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A refresh restarts paging from the first page.
            mCurrentPage = 1;
            loadData(mCurrentPage, 1);
        }
    }

    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
        @Override
        public void onLoad() {
            // Each pull-up advances the page counter by one before requesting.
            mCurrentPage++;
            loadData(mCurrentPage, 2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.folder_detail_back:
                finish();
                break;
            //打赏一个法豆
            case R.id.iv_one_payfadou_first:
                // Each reward image click selects itself and clears the other two, keeping exactly
                // one selected.
                dashang_one.setSelected(true);
                dashang_two.setSelected(false);
                dashang_three.setSelected(false);
                break;
            //打赏两个法豆
            case R.id.iv_two_payfadou_first:
                dashang_one.setSelected(false);
                dashang_two.setSelected(true);
                dashang_three.setSelected(false);
                break;
            //打赏三个法豆
            case R.id.iv_threee_payfadou_first:
                dashang_one.setSelected(false);
                dashang_two.setSelected(false);
                dashang_three.setSelected(true);
                break;
            //拒绝打赏
            case R.id.linear_dashang_jujue:
                // The panel is hidden at once, before the decline request returns; the request's
                // success branch hides it again.
                linear_wenti_xiangqing_dashang.setVisibility(View.GONE);
                jujue();
                break;
            //确定打赏
            case R.id.linear_dashang_queding:
                // Maps the selection to the amount string: first image "100", second "200",
                // otherwise "300"; since exactly one is always selected, the else branch means the
                // third image.
                if (dashang_one.isSelected()) {
                    dashangQueding("100");
                } else if (dashang_two.isSelected()) {
                    dashangQueding("200");
                } else {
                    dashangQueding("300");
                }
                break;
        }
    }

    //拒绝回答打赏
    private void jujue() {
        // Declines the reward for the reply id stored from the last broadcast.
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=consultation&c=app&a=noreward&reid=" + dashangreid;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Code 255 confirms the decline; any other code shows a failure toast, and a
                    // non-JSON body is only printed, with no toast.
                    String code = object.getString("code");
                    switch (code) {
                        case "255":
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "您已成功拒绝", -1, -1);
                            linear_wenti_xiangqing_dashang.setVisibility(View.GONE);
                            break;
                        default:
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "拒绝失败", -1, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "网络连接错误", -1, -1);
            }
        });
    }

    //确认打赏
    private void dashangQueding(String reward) {
        // The user id comes from the in-memory login when present, else from the id stored in
        // SPUtil; e.g. choosing the second image sends reward=200 with the stored reply id.
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=consultation&c=app&a=reward&reid=" + dashangreid + "&userid=" + (ZZApplication.gUserLoginSuccess == null ? SPUtil.getString(mActivity, "C5A2A6F50F9DFCA8", "") : ZZApplication.gUserLoginSuccess.getUserid()) + "&reward=" + reward;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String code = object.getString("code");
                    // Codes 256 (rewarded), 464 (already rewarded) and 490 (insufficient balance)
                    // each show a toast and hide the panel; any other code leaves the panel
                    // visible so the user can try again.
                    switch (code) {
                        case "256":
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "打赏成功", -1, -1);
                            linear_wenti_xiangqing_dashang.setVisibility(View.GONE);
                            break;
                        case "464":
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "您已打赏", -1, -1);
                            linear_wenti_xiangqing_dashang.setVisibility(View.GONE);
                            break;
                        //用户余额不足
                        case "490":
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "余额不足", -1, -1);
                            linear_wenti_xiangqing_dashang.setVisibility(View.GONE);
                            break;
                        default:
                            ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "打赏失败", -1, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.superToastAdvanced4Center(MyQuesXianQinActivity.this, "网络连接错误", -1, -1);
            }
        });
    }

    //是否自动登录
    private void isAutoLogin(String userid) {
        // Uses APP_URL_PREFIX, whereas the consultation and reward requests above use
        // APP_URL_PREFIX_TEST.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=isautologin&userid=" + userid;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    JSONObject object1 = object.getJSONObject("data");
                    // Both code 222 and isautologin "1" are required to log in; a response without
                    // "data" throws before the code is checked and nothing happens.
                    String code = object.getString("code");
                    String isautologin = object1.getString("isautologin");
                    switch (code) {
                        case "222":
                            //isautologin 为 1 时自动登录
                            if (isautologin.equals("1")) {
                                LogUtil.e("", "=========自动登录=============");
                                //自动登录
                                submitLogin(SPUtil.getString(mActivity, "BE725370EA4B804A", ""), SPUtil.getString(mActivity, "2A5E017E5FFD5C0C", ""), AppConfig.getJpushID(mActivity));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    //登陆请求
    private void submitLogin(String username, String password, String token) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=new_login";
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("registration_id", token);
        // The device's Wi-Fi MAC address is sent along with the credentials.
        params.addBodyParameter("mac", AppConfig.getWifiMAC(getApplication()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code = jsonObject == null ? "" : jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only code 208 counts as a login; every other code, a non-JSON body and a network
                // failure are all ignored silently.
                switch (code) {
                    //登陆成功
                    case "208":
                        // On success the login is stored application-wide, user info is fetched,
                        // and the user id is saved under the same SPUtil key that onCreate and
                        // dashangQueding read.
                        ZZApplication.gUserLoginSuccess = JsonConvertUtil.jsonStr2UserLoginSuccess(responseInfo.result);
                        getUserInfo(ZZApplication.gUserLoginSuccess.getUserid());
                        SPUtil.putString(mActivity, "C5A2A6F50F9DFCA8", ZZApplication.gUserLoginSuccess.getUserid());
                        // Records the sign-in with the analytics library under the logged-in user
                        // id.
                        MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    //通过id获取用户信息
    private void getUserInfo(String user_id) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getuserinfo&userid=" + user_id;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code = jsonObject == null ? "" : jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (code) {
                    //获取用户信息成功
                    case "202":
                        // Code 202 stores the user info application-wide; if no login is held at
                        // that moment, MainActivity is opened and this screen finishes.
                        ZZApplication.gUserInfo = JsonConvertUtil.jsonStr2UserInfo(responseInfo.result);
                        if (ZZApplication.gUserLoginSuccess == null) {
                            Intent i = new Intent(mActivity, MainActivity.class);
                            mActivity.startActivity(i);
                            mActivity.finish();
                        }
                        MobclickAgent.onProfileSignIn(ZZApplication.gUserLoginSuccess.getUserid());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged; the user sees no message.
                LogUtil.e(msg);
            }
        });
    }
}
