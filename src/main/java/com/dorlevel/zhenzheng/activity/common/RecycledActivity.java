/*
 * Shows the signed-in user's recycle-bin entries in a swipeable list and lets the user permanently
 * delete or restore one entry, or empty the whole bin, through GET requests to the app server.
 * loadDate fetches the list, replaces the shared list field only when the server answers code 270,
 * and hands off to initDate, which binds a fresh adapter and stops the swipe indicator. Tapping a
 * row opens a two-option menu whose chosen index becomes showMenu's type, then a confirm dialog,
 * then updateData, which on success removes the row locally and calls loadDate again. The type
 * passed to loadDate picks the indicator: 2 drives the load-more spinner, any other value the
 * refresh spinner.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ListStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.adapter.ItemRecycledAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemRecycled;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycledActivity extends BaseActivity {
    /**
     * Reset to 1 on pull-down refresh and incremented on each pull-up load.
     */
    private int mCurrentPage = 1;
    private ListView lv_recycled;
    /**
     * Holds this activity so the anonymous callbacks can pass it as the Context for toasts,
     * adapters and dialogs.
     */
    private Activity mActivity;
    private Button btn_lv_recycled;
    /**
     * Rows shown by the adapter; replaced wholesale when a list request returns code 270 and
     * shrunk in place by updateData, so positions reported by the list view index into it.
     */
    private List<ItemRecycled> list = new ArrayList<ItemRecycled>();
    /**
     * Most recent confirm dialog (delete, restore or empty-all); each new one overwrites the
     * reference.
     */
    private Delivery mDeliveryProp;
    /**
     * Most recent per-row action menu, built on each row tap.
     */
    private Delivery mDeliveryMenu;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Rebuilt by every initDate call; updateData notifies it after removing a row.
     */
    private ItemRecycledAdapter mAdapter;
    /**
     * Placeholder image made visible, with the list hidden, when the server reports code 470.
     */
    private ImageView iv_look_file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycled_list);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 使用沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        lv_recycled = (ListView) findViewById(R.id.lv_recycled);
        mActivity = this;
        // Row taps open the delete/restore menu.
        lv_recycled.setOnItemClickListener(new ThisOnItemClickListener());
        btn_lv_recycled = (Button) findViewById(R.id.btn_lv_recycled);
        iv_look_file = (ImageView) findViewById(R.id.iv_look_file);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_file_recy_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);

        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        //刷新监听
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        //加载监听
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

        // The first fetch runs only for a logged-in user and uses type 0, so it shows the refresh
        // spinner; otherwise the list stays empty until a swipe triggers a load.
        if (ZZApplication.isLogin()){
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(),0);
        }

    }

    /**
     * Fetches the whole recycle list for userid; type selects which swipe indicator to start and
     * stop: 2 for the load-more spinner, any other value (0 from onCreate, 1 from refresh or after
     * an action) for the refresh spinner. Each of the three outcome paths below (the 470 branch,
     * initDate, onFailure) turns that indicator off again.
     */
    public void loadDate(String userid, final int type) {
        Random random = new Random();
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, appended as the random parameter so
        // consecutive request URLs differ.
        int value = random.nextInt(Integer.MAX_VALUE);
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=recycle&c=app&a=alllist&userid=" + userid+"&random="+value;

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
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
                        // Starts as an empty object so that if the body is not valid JSON, the get
                        // below throws, the catch leaves code as an empty string, and the flow
                        // falls through to initDate with the previous list.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e("" + code);
                        // 470 means no data: toast, swap the list for the placeholder image, and
                        // stop the indicator here because initDate is not reached on this path.
                        if ("470".equals(code)) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.msg_zanwu_shuju, -1, -1);
                            iv_look_file.setVisibility(View.VISIBLE);
                            lv_recycled.setVisibility(View.GONE);

                            switch (type) {
                                case 2:
                                    mSwipeLayout.setLoading(false);
                                    break;
                                default:
                                    mSwipeLayout.setRefreshing(false);
                                    break;
                            }
                        }  else {
                            // Any code other than 470 reaches initDate, but only 270 replaces the
                            // list; for example a code of 500 or an unparsable body rebinds the
                            // previous rows unchanged.
                            switch (code) {
                                case "270":
                                    // Undoes the 470 state so the list is visible again after a
                                    // successful reload.
                                    iv_look_file.setVisibility(View.GONE);
                                    lv_recycled.setVisibility(View.VISIBLE);
                                    // Replaces the shared list with the parsed rows; later
                                    // positions from the list view index into this new list.
                                    list = JsonConvertUtil.jsonStr5ItemPhotoList(responseInfo.result);
                                    LogUtil.e(""+list.size());
                                    break;
                            }
                            initDate(type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e(s);
                        switch (type) {
                            case 2:
                                mSwipeLayout.setLoading(false);
                                break;
                            default:
                                mSwipeLayout.setRefreshing(false);
                                break;
                        }
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.net_fail, -1, -1);
                    }
                });
    }

    /**
     * Binds a new adapter over the current list rather than notifying the old one, then stops the
     * indicator chosen by type, matching the switch in loadDate's onStart.
     */
    public void initDate(int type) {
        mAdapter = new ItemRecycledAdapter(mActivity, list);
        lv_recycled.setAdapter(mAdapter);
        switch (type) {
            case 2:
                mSwipeLayout.setLoading(false);
                break;
            default:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * 菜单
     */
    private void showMenu(final int type, final int position, final ItemRecycled item) {
        // type is the menu index from the row dialog: 0 (delete) first checks that the list has
        // rows, 1 (restore) goes straight to its dialog. Both confirm dialogs hand the same type,
        // row position and item to updateData only when OK is pressed; Cancel just dismisses.
        switch (type) {
            case 0:
                // An empty or null list gets a toast instead of a confirm dialog.
                if (list==null||list.size()==0){
                    ToastUtil.superToastAdvanced4Center(mActivity, "暂无数据可删除", -1, -1);
                } else {
                    mDeliveryProp = PostOffice.newMail(mActivity)
                            .setTitle(R.string.title_delete)
                            .setThemeColor(R.color.app_color)
                            .setDesign(Design.MATERIAL_LIGHT)
                            .setCanceledOnTouchOutside(true)
                            .setCancelable(true)
                            .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
                            .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
                            .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateData(ZZApplication.gUserLoginSuccess.getUserid(), type, item, position);
                                    dialog.dismiss();
                                }
                            })
                            .setShouldProperlySortButtons(false)
                            .build();

                    mDeliveryProp.show(getFragmentManager());
                }
                break;
            // Restore confirmation, the same as the delete dialog apart from its title.
            case 1:

                mDeliveryProp = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_huifu)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
                        .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
                        .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateData(ZZApplication.gUserLoginSuccess.getUserid(), type, item, position);
                                dialog.dismiss();
                            }
                        })
                        .setShouldProperlySortButtons(false)
                        .build();

                mDeliveryProp.show(getFragmentManager());
                break;

        }
    }

    /**
     * Sends the single-row action chosen by type: 0 calls foreverdel, 1 calls restore, both keyed
     * by the item's reid and type, with the user id taken from the logged-in user.
     */
    private void updateData(String userid, final int type, final ItemRecycled item, final int position) {
        // showMenu only passes 0 or 1 here, matching the two cases below.
        String url = null;
        switch (type) {
            case 0:
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=recycle&c=app&a=foreverdel&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&reid=" + item.getReid() + "&type=" + item.getType();
                break;
            case 1:
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=recycle&c=app&a=restore&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&reid=" + item.getReid() + "&type=" + item.getType();
                break;
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(responseInfo.result);
                        // An empty body gets the no-data toast and leaves the list as it is.
                        if (StringUtil.isEmpty(responseInfo.result)) {
                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.msg_zanwu_shuju, -1, -1);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject = new JSONObject(responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String code = "";
                            try {
                                code = jsonObject.get("code").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e(code);
                            // Success codes differ per action, 271 for delete and 272 for restore;
                            // any other code, including the empty string from an unparsable body,
                            // shows the matching failure toast.
                            switch (type) {
                                case 0:
                                    switch (code) {
                                        case "271":
                                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_success, -1, -1);
                                            // Removes the row locally and refreshes the adapter at
                                            // once, then reloads the full list with type 1 so the
                                            // refresh spinner covers the round trip. Example:
                                            // deleting the row at position 2 of 5 leaves 4 rows
                                            // shown until the reload replaces them.
                                            list.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 1);
                                            break;
                                        default:
                                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_fail, -1, -1);
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (code) {
                                        case "272":
                                            list.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_huifu_success, -1, -1);
                                            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 1);
                                            break;
                                        default:
                                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_huifu_fail, -1, -1);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                    }
                });
    }


    /**
     * Confirms, then on OK asks the server to empty the whole recycle bin for the logged-in user.
     */
    public void recycled_All(View v) {//删除所有
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
                .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
                .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=recycle&c=app&a=emptyre&userid=" + ZZApplication.gUserLoginSuccess.getUserid();
                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.GET, url,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        LogUtil.e(responseInfo.result);
                                        // An empty body shows the no-more toast; otherwise 273
                                        // means emptied and triggers a type-1 reload, 474 shows
                                        // the file-missing message, and anything else the
                                        // delete-failure toast.
                                        if (StringUtil.isEmpty(responseInfo.result)) {
                                            ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_no_more, -1, -1);
                                        } else {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject = new JSONObject(responseInfo.result);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String code = "";
                                            try {
                                                code = jsonObject.get("code").toString();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            LogUtil.e(code);
                                            switch (code) {
                                                case "273":
                                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_success, -1, -1);
                                                    // The local list is not cleared here; the reload
                                                    // replaces or hides it according to the code the
                                                    // server returns.
                                                    loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 1);
                                                    break;
                                                case "474":
                                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.wenjian_bucunzai, -1, -1);
                                                    break;
                                                default:
                                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_fail, -1, -1);
                                                    break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        LogUtil.e(msg);
                                    }
                                });
                        // Dismisses right after the request is queued; the result arrives later
                        // through the callback, which does not use the dialog.
                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false)
                .build();

        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * Handles a row tap: pulses the row for 300 ms, then opens a list dialog titled with the
     * item's title whose two entries map to menu index 0 (delete) and 1 (restore) for showMenu.
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            YoYo.with(Techniques.Pulse).duration(300).playOn(view);
            //获取listView数据
            final ItemRecycled lookWeb = (ItemRecycled) list.get(position);
            //获取数据，构建适配器Adapter
            CharSequence[] listContent = {"删除", "文件恢复"};
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity,
                    android.R.layout.simple_list_item_1, listContent);
            //Menu mDelivery
            mDeliveryMenu = PostOffice.newMail(mActivity)
                    .setTitle(lookWeb.getTitle())
                    .setThemeColor(R.color.app_color)
                    .setDesign(Design.MATERIAL_LIGHT)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setStyle(new ListStyle.Builder(mActivity)
                            .setOnItemAcceptedListener(new ListStyle.OnItemAcceptedListener<CharSequence>() {
                                @Override
                                public void onItemAccepted(CharSequence item, int menuIndex) {
                                    // menuIndex is the option's position in listContent, so that
                                    // array's order decides the action: index 0 deletes, index 1
                                    // restores.
                                    showMenu(menuIndex, position, lookWeb);
                                }
                            })
                            .build(adapter))
                    .build();
            //弹出dialog
            mDeliveryMenu.show(getFragmentManager());
        }
    }

    /**
     * Pull-down refresh: resets the page counter and reloads with type 1, driving the refresh
     * spinner.
     */
    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mCurrentPage = 1;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 1);
        }
    }

    /**
     * Pull-up load: advances the page counter and reloads with type 2, driving the load-more
     * spinner.
     */
    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
        @Override
        public void onLoad() {
            mCurrentPage++;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 2);
        }
    }

}
