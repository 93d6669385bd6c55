/*
 * Shows the signed-in user's message list and lets the user clear all messages or delete one.
 * onCreate wires the back button, the long-press listener and the clear button, reads the user id
 * from the login object, then calls initData, which sends a GET for the list and rebuilds the
 * adapter from the reply. Clearing (qingkong) and long-press deletion each open a confirmation
 * dialog whose OK button sends a GET to the server. A success code calls initData again, so the
 * screen is rebuilt from a fresh server reply rather than edited in place. The user id and the
 * list are shared by all three request paths.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemXiaoXiZhongxinAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemXiaoXiZhongXin;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class XiaoxiZhongXin extends BaseActivity {
    ImageView navi_back;
    ListView mListView;
    /**
     * Replaced by a new list on every list reply; the adapter is built on this same list, so a row
     * position is also an index into it.
     */
    List<ItemXiaoXiZhongXin> mList;
    private ItemXiaoXiZhongxinAdapter mAdapter;
    /**
     * Holds the most recently built confirmation dialog; the clear dialog and the delete dialog
     * both overwrite it.
     */
    private Delivery mDeliveryProp;
    /**
     * Appended to every request URL built in this class.
     */
    private String userid;
    private TextView qingkong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxi);
        // Lets the layout draw behind translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        navi_back = (ImageView) findViewById(R.id.navi_back);
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiaoxiZhongXin.this.finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());
        qingkong = (TextView) findViewById(R.id.qingkong);
        qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingkong();
            }
        });
        // Must run before initData, which builds its URL from userid; if no login object has been
        // set, this call throws NullPointerException.
        userid = ZZApplication.gUserLoginSuccess.getUserid();

        initData();
    }

    /**
     * 清空
     */
    private void qingkong() {

        // Cancel, an outside touch and the back key only close the dialog; only OK sends the clear
        // request.
        mDeliveryProp = PostOffice.newMail(XiaoxiZhongXin.this)
                .setTitle("确认清空")
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)  // can be dismissed by outside touch
                .setCancelable(true)
                .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
                .setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
                .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the user's messages on the server; the user id is the only
                        // parameter.
                        String url = AppConfig.APP_URL_PREFIX + "index.php?m=systermsms&c=app&a=sms_clear&userid=" + userid;
                        HttpUtils http = new HttpUtils();
                        // The request is asynchronous, so the dialog is dismissed below without
                        // waiting for the reply.
                        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String code = jsonObject.getString("code");
                                    // Code "213" means the messages were cleared; any other code
                                    // shows a failure toast and leaves the list as it was.
                                    switch (code) {
                                        case "213":
                                            ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "清空成功", 2000, -1);
                                            // Reloads from the server instead of emptying mList
                                            // locally, so the screen shows whatever the server
                                            // kept.
                                            initData();//刷新数据
                                            break;

                                        default:
                                            ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "清空失败", 2000, -1);
                                            break;
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not JSON or has no "code" is only logged,
                                    // and the user sees no toast.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                                // Network failures are only logged; the user gets no message and
                                // the list is unchanged.
                                LogUtil.e(msg);

                            }
                        });

                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false)
                .build();
        // Show the custom dialog
        mDeliveryProp.show(getFragmentManager());
    }

    //初始化数据
    private void initData() {
        Random random = new Random();

        // A value from 0 to Integer.MAX_VALUE - 1 is added to the URL, for example
        // "&random=48213", so repeated list requests for the same user normally use different
        // URLs.
        int randomi = random.nextInt(Integer.MAX_VALUE);


        String url = AppConfig.APP_URL_PREFIX + "index.php?m=systermsms&c=app&a=sms_list&userid=" + userid + "&random=" + randomi;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("==========================消息中心============" + responseInfo.result);
                // The list is created before parsing so that every branch below, including the
                // error branch, has a non-null list to give the adapter.
                mList = new ArrayList<ItemXiaoXiZhongXin>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // Code "210" carries a "data" array. Each element must have all eleven string
                    // fields read below, or getString throws and the catch branch runs.
                    switch (code) {
                        case "210":
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ItemXiaoXiZhongXin item = new ItemXiaoXiZhongXin();
                                item.setSendtime(object.getString("sendtime"));
                                item.setContent(object.getString("content"));
                                item.setAcceptuserid(object.getString("acceptuserid"));
                                item.setData(object.getString("data"));
                                item.setIsshowdetail(object.getString("isshowdetail"));
                                item.setSenduserid(object.getString("senduserid"));
                                item.setSendusername(object.getString("sendusername"));
                                item.setSmsid(object.getString("smsid"));
                                item.setStatus(object.getString("status"));
                                item.setTitle(object.getString("title"));
                                item.setType(object.getString("type"));

                                mList.add(item);

                            }
                            // A new adapter replaces the old one outright, so rows from an earlier
                            // load are never kept.
                            mAdapter = new ItemXiaoXiZhongxinAdapter(XiaoxiZhongXin.this, mList);
                            mListView.setAdapter(mAdapter);

                            break;
                        default:
                            // Any code other than "210" shows the no-data toast and binds the
                            // empty list. This clears rows left from an earlier load, for example
                            // after a successful clear.
                            ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "暂无数据", 2000, -1);
                            mAdapter = new ItemXiaoXiZhongxinAdapter(XiaoxiZhongXin.this, mList);
                            mListView.setAdapter(mAdapter);
                            break;
                    }
                } catch (JSONException e) {
                    // If parsing fails part-way, the items parsed before the failure stay in the
                    // list. For example, if the third element lacks "title", the first two are
                    // still shown.
                    e.printStackTrace();
                    ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "查询失败", 2000, -1);
                    mAdapter = new ItemXiaoXiZhongxinAdapter(XiaoxiZhongXin.this, mList);
                    mListView.setAdapter(mAdapter);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the previous adapter and its rows stay on screen.
                ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "查询失败", 2000, -1);
            }
        });
    }

    //listview长按点击事件
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {

        /**
         * position is final so the OK handler can read the pressed row. mList is read when the
         * user confirms, not at the long press.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            mDeliveryProp = PostOffice.newMail(XiaoxiZhongXin.this)
                    .setTitle("确认删除")
                    .setThemeColor(R.color.app_color)
                    .setDesign(Design.MATERIAL_LIGHT)
                    .setCanceledOnTouchOutside(true)  // can be dismissed by outside touch
                    .setCancelable(true)
                    .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
                    .setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
                    .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes one message by the smsid of the pressed row, with the user
                            // id alongside.
                            String url = AppConfig.APP_URL_PREFIX + "index.php?m=systermsms&c=app&a=sms_delete&userid=" + userid + "&smsid=" + mList.get(position).getSmsid();
                            HttpUtils http = new HttpUtils();
                            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                                        String code = jsonObject.getString("code");
                                        // Code "212" means the message was deleted and the list is
                                        // reloaded from the server; any other code shows a failure
                                        // toast and leaves the list unchanged.
                                        switch (code) {
                                            case "212":
                                                ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "删除成功", 2000, -1);
                                                initData();//刷新数据
                                                break;

                                            default:
                                                ToastUtil.superToastAdvanced(XiaoxiZhongXin.this, "删除失败", 2000, -1);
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

                            dialog.dismiss();
                        }
                    })
                    .setShouldProperlySortButtons(false)
                    .build();
            // Show the custom dialog
            mDeliveryProp.show(getFragmentManager());

            // Returning false reports the long press to the list view as not consumed.
            return false;
        }
    }
}
