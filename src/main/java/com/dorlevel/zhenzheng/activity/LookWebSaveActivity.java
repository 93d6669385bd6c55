/*
 * Shows the signed-in user's saved web files as a pull-to-refresh list and runs per-item actions
 * against the server over GET requests. loadDate fetches the list, replaces the shared list field
 * on a "221" reply and hands off to initDate, which rebuilds the adapter; updateData sends rename,
 * remark and delete requests and reloads after a confirmed delete. Row clicks, long clicks and two
 * of the three broadcast actions store the chosen row in mPosition, and the popup actions (rename,
 * delete, share, copy, detail) read their item from that index, so it must be set before any of
 * them runs. A successful share request stores the returned title and link in mTitle and mUrl and
 * opens a second popup whose buttons pass them to the Share helper. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dorlevel.zhenzheng.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyWebActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.adapter.ItemWebLookAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.ItemLookWeb;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.download.DownloadService;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding one list of ItemLookWeb rows, two bottom popups and the result of the last
 * share request; every server call is an asynchronous HttpUtils callback that writes back into
 * these fields when it completes.
 */
public class LookWebSaveActivity extends BaseActivity {

    /**
     * Replaced with a fresh instance on every initDate call, so code that needs the current
     * adapter must read this field rather than keep an older reference.
     */
    private ItemWebLookAdapter fileLookAdapter;
    private ListView listView;
    /**
     * Rows shown in the list. A "221" reply replaces the whole list object rather than appending
     * to it, and a confirmed delete removes one entry. Every position index used by the popup
     * actions points into this list.
     */
    private List<ItemLookWeb> list = new ArrayList<ItemLookWeb>();
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Page counter, set to 1 on refresh and increased by one on each load-more gesture; for
     * example, two load-more pulls after a refresh leave it at 3.
     */
    private int mCurrentPage = 1;
    private DownloadManager downloadManager;
    private ImageView iv_look_web;
    private Intent mIntent;
    /**
     * Mode flag read once from the launching intent's "yuehou" extra. A value of 1 makes a row tap
     * start the yuehoujifen share request, and a value of 0 enables the long-press popup. The flag
     * is also passed to every adapter instance.
     */
    private int yuehou;
    /**
     * mDeliveryProp holds the most recent PostOffice dialog (rename, remark or delete); each
     * builder call overwrites it just before the dialog is shown.
     */
    private Delivery mDeliveryMenu, mDeliveryProp;
    /**
     * File-action popup built from pop_cloud_filelist. It opens in compact form, with cancel,
     * detail, copy and both labels hidden, and the more button expands it.
     */
    private PopupWindow popupWindow1;
    private RelativeLayout popup1;
    private Button cancel, copy, detail;
    private LinearLayout white;
    private TextView text1, text2;
    private LinearLayout popup;
    /**
     * Share-target popup built from share_popupwindow; it is shown only after a share request
     * returns "242" and mTitle and mUrl have been set.
     */
    private PopupWindow popupWindow;
    private Button button7;
    private ImageView download, sharee, delete, rename, more;
    /**
     * Index into list used by the popup actions. It is written by a row click, a long press and
     * the CHAKAN_WC and POP_WC broadcasts, and read when chakan, rename, delete, share, copy or
     * detail runs.
     */
    private int mPosition;
    /**
     * Single FileDetail reused across detail calls; each call overwrites the same seven fields
     * before it starts the detail screen.
     */
    private FileDetail fileDetail = new FileDetail();
    /**
     * mTitle and mUrl come from the data object of the last "242" share reply, and shareOnclick
     * passes them to Share.Share.
     */
    private String mTitle;
    private String mUrl;
    private RelativeLayout tip;
    private ImageView qingchu;
    private Share share = new Share();
    /**
     * Fixed text passed as the share body for every target in shareOnclick.
     */
    private String text = "真证-网页存证";
    /**
     * Share kind passed to Share.Share. It is 0 until a share request runs, 2 after yuehoujifen or
     * the first dialog choice, and 1 after the second dialog choice. It is set before each
     * request, so it reflects the last choice even when that request fails.
     */
    private int typeShare = 0;
    /**
     * Kept so that onDestroy unregisters the same receiver instance that registerMsg registered.
     */
    private MyReceiver myReceiver;

    /**
     * Builds both popups and wires their listeners before the list and swipe layout are looked up,
     * then registers the receiver. The first load starts only for a logged-in user; without login
     * no request is made and the list stays empty with no adapter set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_file1_look);

        // The translucent status and navigation flags let the layout draw behind both system bars.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIntent = getIntent();
        // A missing extra yields 0, which is the long-press mode.
        yuehou = mIntent.getIntExtra("yuehou", 0);

        // Records the analytics event "W5" once each time this screen is created.
        MobclickAgent.onEvent(LookWebSaveActivity.this, "W5");

        // Both popup layouts are inflated without a parent, so their child views are found on the
        // inflated roots rather than through the activity's findViewById.
        popup = (LinearLayout) getLayoutInflater().inflate(R.layout.share_popupwindow, null);
        popup1 = (RelativeLayout) View.inflate(LookWebSaveActivity.this, R.layout.pop_cloud_filelist, null);
        // FILL_PARENT width and WRAP_CONTENT height make each popup span the screen width at the
        // height of its content.
        popupWindow1 = new PopupWindow(popup1, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        text1 = (TextView) popup1.findViewById(R.id.text1);
        text2 = (TextView) popup1.findViewById(R.id.text2);
        download = (ImageView) popup1.findViewById(R.id.download);
        // The download icon stays hidden on this screen, and no listener is attached to it.
        download.setVisibility(View.GONE);
        sharee = (ImageView) popup1.findViewById(R.id.share);
        delete = (ImageView) popup1.findViewById(R.id.delete);
        rename = (ImageView) popup1.findViewById(R.id.rename);
        more = (ImageView) popup1.findViewById(R.id.more);
        copy = (Button) popup1.findViewById(R.id.copytofolder);
        detail = (Button) popup1.findViewById(R.id.detail);
        cancel = (Button) popup1.findViewById(R.id.cancel);
        white = (LinearLayout) popup1.findViewById(R.id.white);

        popupWindow = new PopupWindow(popup, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        button7 = (Button) popup.findViewById(R.id.share_cancel);

        // The share popup's cancel button only closes that popup; its dismiss listener then also
        // closes the file-action popup.
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Must run after every popup view above has been found, because it attaches listeners to
        // them.
        setPopClick();

        // Registered here and unregistered in onDestroy; these two calls must stay paired.
        registerMsg();

        listView = (ListView) findViewById(R.id.lv_web_look);

        tip = (RelativeLayout) findViewById(R.id.tip);
        qingchu = (ImageView) findViewById(R.id.qingchu);

        // WC_HINT is stored as true once the user closes the hint, so the tip stays hidden on
        // later visits; the default of false leaves it visible.
        if (SPUtil.getBoolen(LookWebSaveActivity.this,AppConfig.WC_HINT,false)){
            tip.setVisibility(View.GONE);
        }

        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tip.setVisibility(View.GONE);
                SPUtil.putBoolen(LookWebSaveActivity.this, AppConfig.WC_HINT, true);
            }
        });

        // A tap opens a preview or starts a share, depending on yuehou. A long press opens the
        // file-action popup only when yuehou is 0.
        listView.setOnItemClickListener(new ThisOnItemClickListener());
        listView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

        iv_look_web = (ImageView) findViewById(R.id.iv_look_web);

        downloadManager = DownloadService.getDownloadManager(getApplicationContext());

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_file_web_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // Both a refresh listener and a load listener are attached. Refresh restarts at page 1
        // with type 1, and load advances the page with type 2.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

        // The first load uses type 0, which takes the default branches in loadDate and initDate,
        // so it shows and clears the refreshing indicator rather than the loading one.
        if (ZZApplication.isLogin()) {
            //首次加载网页文件列表
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 0);
        }

    }

    /**
     * Wires the file-action popup buttons and the dismiss behaviour of both popups. The compact
     * and expanded layouts differ only in the visibility of cancel, detail, copy, text1 and text2.
     */
    private void setPopClick() {
        // The more button expands the open popup in place by making the five hidden views visible,
        // without reopening it.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.VISIBLE);
                detail.setVisibility(View.VISIBLE);
                copy.setVisibility(View.VISIBLE);
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });
        // Each action that opens its own dialog or screen also dismisses this popup. The action
        // reads list.get(mPosition) before the dismiss, and dismissing does not change mPosition.
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rename();
                popupWindow1.dismiss();
            }
        });
        // Share switches the popup back to the compact layout but leaves it open. It closes later
        // through the share popup's dismiss listener or an outside touch.
        sharee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                share();

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
                popupWindow1.dismiss();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy();
                popupWindow1.dismiss();
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detail();
                popupWindow1.dismiss();
            }
        });
        // The white area of the popup layout closes the popup, just as cancel does.
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow1.dismiss();
            }
        });
        // Dismissing the share popup also closes the file-action popup, so closing the share
        // targets leaves neither popup on screen; it also asks the adapter to rebind the rows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fileLookAdapter.notifyDataSetChanged();
                popupWindow1.dismiss();
            }
        });
        // notifyDataSetChanged makes the adapter rebind the visible rows. This runs after the
        // click listeners have replaced a row icon directly on the row view.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fileLookAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Click handler for the share popup buttons, selected by view id. It passes the title and link
     * from the last successful share reply, together with typeShare, to Share.Share, so it depends
     * on a share request having completed first. share_button3 and share_button6 both pass
     * QQ.NAME. Each matched button closes the popup, which also closes the file-action popup
     * through its dismiss listener; an unknown id does nothing.
     */
    public void shareOnclick(View view) {
        switch (view.getId()) {
            case R.id.share_button4:
                share.Share(Wechat.NAME, LookWebSaveActivity.this, mTitle, text, mUrl,typeShare);
                popupWindow.dismiss();
                break;
            case R.id.share_button5:
                share.Share(WechatMoments.NAME, LookWebSaveActivity.this, mTitle, text, mUrl,typeShare);
                popupWindow.dismiss();
                break;
            case R.id.share_button6:
                share.Share(QQ.NAME, LookWebSaveActivity.this, mTitle, text, mUrl,typeShare);
                popupWindow.dismiss();
                break;
            case R.id.share_button3:
                share.Share(QQ.NAME, LookWebSaveActivity.this, mTitle, text, mUrl,typeShare);
                popupWindow.dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Listens for three custom actions, each carrying a row index in the "position" extra. All
     * three go to one receiver instance, whose onReceive runs on the main thread and can therefore
     * touch the popups directly.
     */
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_WC");
        filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_WC");
        filter.addAction("com.yyhz.zhenzheng.POP_WC");

        LookWebSaveActivity.this.registerReceiver(myReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMsg in onCreate so that the receiver does not outlive the activity.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so an intent without a position targets the first row.
            int pos = intent.getIntExtra("position", 0);
            // Out-of-range positions are dropped here. With three rows, for example, position 3 or
            // -1 returns at once, and an empty list drops every broadcast, so the handlers below
            // can index list without their own bounds check.
            if (list == null || pos < 0 || pos >= list.size()) return;
            // CHAKAN_WC stores the index in mPosition and opens the preview. YUEHOUJIFEN_WC passes
            // the index straight to yuehoujifen without touching mPosition. POP_WC stores the
            // index and opens the compact file-action popup.
            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_WC")){
                mPosition = intent.getIntExtra("position",0);
                chakan();
            }else if (intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_WC")){
                int mPosition1 = intent.getIntExtra("position",0);
                yuehoujifen(mPosition1);
            }else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_WC")){
                mPosition = intent.getIntExtra("position", 0);
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);

                // A focusable popup with an empty BitmapDrawable background and outside touch
                // enabled is dismissed by a touch outside it, which then runs its dismiss
                // listener.
                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                // Anchored to the list, at the bottom of the window with no offset.
                popupWindow1.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 加载更多数据
     */
    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {

        /**
         * Advances the page counter, then requests with type 2, so loadDate and initDate use the
         * loading indicator and scroll to the last row.
         */
        @Override
        public void onLoad() {
            mCurrentPage = mCurrentPage + 1;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 2);
        }
    }

    /**
     * 刷新
     */
    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Resets the page counter to 1 and requests with type 1, which uses the refreshing
         * indicator.
         */
        @Override
        public void onRefresh() {
            mCurrentPage = 1;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), 1);
        }
    }

    /**
     * 加载云端文件列表
     *
     * @param userId 用户id
     * @param type   0：首次加载，1：刷新，2：加载更多
     */
    public void loadDate(String userId, final int type) {

        //防止缓存
        Random r = new Random();
        // nextInt(Integer.MAX_VALUE) gives a value from 0 to 2147483646, appended as random so
        // that consecutive requests normally have different URLs.
        int i = r.nextInt(Integer.MAX_VALUE);

        // The user id is concatenated into the query without URL encoding.
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=web&c=app&a=getwebfile&userid=" + userId + "&random=" + i;

        HttpUtils http = new HttpUtils();
        // onStart picks the indicator by type: 2 shows the loading indicator, while 0 and 1 show
        // the refreshing one. Each completion path below clears the same indicator, either
        // directly or through initDate.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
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

                // A body that is not JSON leaves jsonObject null, and a missing "code" key makes
                // get throw. Both cases end with code as the empty string, which reaches the
                // non-450 branch.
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

                // Code 450 shows the empty-state image and hides the list, but leaves list and the
                // adapter unchanged; only the indicator is cleared here.
                if ("450".equals(code)) {

                    LogUtil.superToast(LookWebSaveActivity.this, "暂无数据", -1, -1);
                    iv_look_web.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    switch (type) {
                        case 2:
                            mSwipeLayout.setLoading(false);
                            break;
                        default:
                            mSwipeLayout.setRefreshing(false);
                            break;
                    }

                } else if (!("450".equals(code))) {

                    // Only code 221 replaces list with the parsed reply, and it replaces rather
                    // than appends, even for load-more (type 2). Any other code, including the
                    // empty string from an unreadable body, keeps the current list and still
                    // rebuilds the adapter.
                    switch (code) {
                        case "221":
                            iv_look_web.setVisibility(View.GONE);
                            //将服务器的返回json字符串转换为实体类对象集合
                            list = JsonConvertUtil.jsonStr4ItemPhotoList(responseInfo.result);
                            break;
                        default:
                            break;
                    }


                    initDate(type);
                }


            }

            // A failed request rebuilds the adapter over the unchanged list, which also clears the
            // indicator, and then shows the network error toast.
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e(s);
                initDate(type);
                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "网络连接错误", -1, -1);
            }
        });
    }

    /**
     * 初始化list适配器
     */
    public void initDate(int type) {

        // A new adapter is built over the current list on every call, which resets the scroll
        // position. For load-more the list then jumps to the last row with getCount() - 1; with 20
        // rows, for example, it selects index 19.
        fileLookAdapter = new ItemWebLookAdapter(LookWebSaveActivity.this, list, yuehou);
        listView.setAdapter(fileLookAdapter);

        switch (type) {
            case 2:
                mSwipeLayout.setLoading(false);
                listView.setSelection(listView.getCount() - 1);
                break;
            default:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }


    /*
      条目备注操作：2 编辑备注，3 查看备注
     */
    private void showMenu(final int type, final int position, final ItemLookWeb item) {
        // Type 2 edits the remark of item and type 3 shows it. Type 2 is also the value updateData
        // expects for a remark change, so it is passed straight through.
        switch (type) {
            case 2:
                //编辑备注
                mDeliveryProp = PostOffice.newMail(LookWebSaveActivity.this)
                        .setTitle(R.string.title_modify_remark)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(LookWebSaveActivity.this)
                                .setHint(getString(R.string.msg_modify_remark))
                                .setText(item.getRemark())
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        // The entered text is trimmed. An empty result, or one
                                        // equal to the current remark, sends nothing. Otherwise
                                        // the item's remark is changed in memory before updateData
                                        // sends it, so the row keeps the new text whatever the
                                        // server replies.
                                        if (!StringUtil.isEmpty(text.trim()) && !StringUtil.equals(item.getRemark(), text.trim())) {
                                            item.setRemark(text.trim());
                                            //更新到服务器
                                            updateData(ZZApplication.gUserLoginSuccess.getUserid(), type, item, position);
                                        }
                                    }
                                })
                                .build())
                        .build();

                // Shown through the activity's FragmentManager, like the other PostOffice dialogs
                // here.
                mDeliveryProp.show(getFragmentManager());

                break;
            case 3:
                //查看备注
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LookWebSaveActivity.this);
                // A null or empty remark shows the fixed "no remark" text. The displayed text
                // itself is read from list at position, so position must index the same row as
                // item.
                if (item.getRemark() != null && !item.getRemark().equals("")) {
                    builder1.setMessage(list.get(position).getRemark());
                } else {
                    builder1.setMessage("暂无备注");
                }

                builder1.setTitle("备注");
                builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * item条目更新操作，如:{1：修改文件名，2：修改备注，7：删除}
     */
    private void updateData(String userId, final int type, final ItemLookWeb item, final int position) {
        // Builds one GET URL per type: type 1 sends the new title and type 2 the new remark to
        // editfile, while type 7 calls delfile. Title and remark are URL-encoded as UTF-8; if
        // encoding throws, the raw text is kept.
        String url = null;
        switch (type) {
            case 1:
                //修改文件名
                String title = item.getTitle();
                if (title != null) {
                    try {
                        // Encoding keeps spaces, ampersands and non-ASCII characters from breaking
                        // the query; for example, "a b&c" becomes "a+b%26c".
                        title = URLEncoder.encode(title, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                url = AppConfig.APP_URL_PREFIX_TEST
                        + "index.php?m=web&c=app&a=editfile&webid=" + item.getWebid()
                        + "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&title=" + title;
                LogUtil.e(item.getWebid());
                break;
            case 2:
                //修改备注
                String remark = item.getRemark();
                if (remark != null) {
                    try {
                        remark = URLEncoder.encode(remark, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                url = AppConfig.APP_URL_PREFIX_TEST
                        + "index.php?m=web&c=app&a=editfile&webid="
                        + item.getWebid() + "&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&remark=" + remark;
                break;
            case 7:
                //删除操作
                url = AppConfig.APP_URL_PREFIX_TEST
                        + "index.php?m=web&c=app&a=delfile&userid=" + ZZApplication.gUserLoginSuccess.getUserid()
                        + "&webid=" + item.getWebid();
                break;
            default:
                break;
        }
        // An empty body shows a toast and stops. Otherwise the reply code is read as in loadDate,
        // and a missing or unparsable code becomes the empty string, which reaches each inner
        // default branch and shows a failure toast.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(responseInfo.result);

                if (StringUtil.isEmpty(responseInfo.result)) {
                    //当服务器未返回任何数据
                    LogUtil.superToast(LookWebSaveActivity.this, "服务器未返回任何数据", -1, -1);
                    return;
                }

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

                LogUtil.e(code);

                // Each type has its own success code: 226 for rename, 222 for remark and 223 for
                // delete. Delete also handles 485 with a file-not-found toast.
                switch (type) {
                    case 1:
                        //修改文件名操作
                        switch (code) {
                            case "226":
                                //修改成功
                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_edit_success, -1, -1);
                                break;
                            default:
                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_edit_fail, -1, -1);
                                break;
                        }
                        break;
                    case 2:
                        //修改备注操作
                        switch (code) {
                            case "222":
                                //修改成功
                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_edit_success, -1, -1);
                                break;
                            default:
                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_edit_fail, -1, -1);
                                break;
                        }
                        break;
                    case 7:
                        //删除操作
                        switch (code) {
                            // On success the row is removed from list by index, and a refresh
                            // (type 1) then fetches the list again and rebuilds the adapter.
                            // Because the removal happens first, the local list is already one
                            // shorter even if that reload fails.
                            case "223":
                                //删除成功
                                //更新到集合，并刷新listview
                                list.remove(position);

                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_delete_success, -1, -1);

                                loadDate(ZZApplication.gUserLoginSuccess.getUserid(),1);

                                break;
                            case "485":
                                LogUtil.superToast(LookWebSaveActivity.this, "文件不存在", -1, -1);
                                break;
                            default:
                                ToastUtil.superToastAdvanced(LookWebSaveActivity.this, R.string.hint_delete_fail, -1, -1);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            // A network failure is only logged, with no toast.
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
            }
        });
    }

    /**
     * Creates a share of the row at position with type 1 and, on a "242" reply, shows the share
     * popup with the returned title and link. typeShare is set to 2 before the request. The same
     * values go both into body parameters and into the query string of a GET request; the body
     * carries the row's ext as filetype, while the query carries the fixed value web. The position
     * must be in range, which the receiver guard and ListView taps provide.
     */
    public void yuehoujifen(int position) {
        typeShare = 2;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("fid", list.get(position).getWebid());
        params.addBodyParameter("filetype", list.get(position).getExt());
        params.addBodyParameter("type", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://app.example//index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + list.get(position).getWebid() + "&filetype=web&type=1", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // If the body is not JSON or has no code, code stays empty, no case matches and
                // nothing is shown.
                String code = "";
                try {
                    code = new JSONObject(responseInfo.result).get("code").toString();
                    LogUtil.e("==========================" + code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Codes 443, 471, 472, 473 and 474 each show their own centred error toast; any
                // code not listed shows no message.
                switch (code) {
                    case "443":
                        //用户id为空或不存在
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "用户id为空或不存在！", -1, -1);
                        break;
                    case "471":
                        //请传文件ID
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件ID！", -1, -1);
                        break;
                    case "472":
                        //请传文件类型
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件类型！", -1, -1);
                        break;
                    case "473":
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "分享失败！", -1, -1);
                        break;
                    case "474":
                        //文件不存在
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "文件不存在！", -1, -1);
                        break;
                    case "242":
                        LogUtil.e("分享成功");
                        try {
                            // On "242" the data object supplies title and url. replace turns each
                            // "/\"" pair into a plain quote, so a/"b becomes a"b. A missing field
                            // throws before the popup setup, so no popup is shown, although mTitle
                            // may already have been updated.
                            JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                            mTitle = object1.getString("title");
                            String url = object1.getString("url");
                            mUrl = url.replace("/\"", "\"");
                            //链接弹窗
                            popupWindow.setFocusable(true);
                            popupWindow.setTouchable(true);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            // isFinishing guards showAtLocation because the reply can arrive after
                            // the user has left the screen, and showing a popup on a finishing
                            // activity's window fails.
                            if (!isFinishing()) popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                }
            }

            // A network failure shows a centred toast; typeShare stays at 2.
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "网络连接错误", -1, -1);

            }
        });
    }

    /**
     * Opens ImagePreviewActivity with the row's fileurl under the key imgPreviewUrl; mPosition
     * must already point at a valid row.
     */
    public void chakan() {
        //圖片預覽
        ItemLookWeb photo = list.get(mPosition);
        Intent intent = new Intent();
        intent.setClass(LookWebSaveActivity.this, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgPreviewUrl", photo.getFileurl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before deleting. photo is fixed when the dialog is built, while
     * mPosition is read only when OK is pressed and is passed as the index that updateData removes
     * on success.
     */
    public void delete() {
        final ItemLookWeb photo = list.get(mPosition);
        mDeliveryProp = PostOffice.newMail(LookWebSaveActivity.this)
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
                        updateData(ZZApplication.gUserLoginSuccess.getUserid(), 7, photo, mPosition);
                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false)
                .build();

        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * Shows a text dialog prefilled with the current title. A trimmed, non-empty name that differs
     * from the current one is written to the item and sent with updateData type 1.
     */
    public void rename() {
        final ItemLookWeb photo = list.get(mPosition);
        mDeliveryProp = PostOffice.newMail(LookWebSaveActivity.this)
                .setTitle(R.string.title_rename)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .showKeyboardOnDisplay(true)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.blue_500)
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                })
                .setStyle(new EditTextStyle.Builder(LookWebSaveActivity.this).setHint(getString(R.string.msg_rename))
                        .setText(photo.getTitle())
                        .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                            @Override
                            public void onAccepted(String text) {
                                // The title is changed in memory before the request, so the row
                                // keeps it whatever the server replies. An empty or unchanged
                                // entry sends nothing and falls to the toast in the else branch.
                                if (!StringUtil.isEmpty(text.trim()) && !StringUtil.equals(photo.getTitle(), text.trim())) {
                                    photo.setTitle(text.trim());
                                    //更新到服务器
                                    updateData(ZZApplication.gUserLoginSuccess.getUserid(), 1, photo, mPosition);
                                } else {
                                    ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "重命名不能为空", -1, -1);
                                }
                            }
                        })
                        .build())
                .build();

        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * Asks which share kind to create for the row at mPosition: the positive button sends type 1
     * with typeShare 2, and the negative button sends type 2 with typeShare 1. Both requests
     * handle replies as yuehoujifen does and, on "242", fill mTitle and mUrl and show the share
     * popup. The dialog closes right after its request is sent, without waiting for the reply.
     */
    public void share() {
        // Captured once, so the choice applies to this row even if mPosition changes before a
        // button is pressed.
        final ItemLookWeb photo = list.get(mPosition);
        //弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(LookWebSaveActivity.this);
        builder.setMessage("请选择分享方式");

        builder.setTitle("提示");

        builder.setPositiveButton("阅后即焚", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // typeShare is set before the request is sent, so it holds the chosen kind by the
                // time the popup buttons read it.
                typeShare = 2;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", photo.getWebid());
                params.addBodyParameter("filetype", photo.getExt());
                params.addBodyParameter("type", "1");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, "http://app.example//index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + photo.getWebid() + "&filetype=web&type=1", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            code = new JSONObject(responseInfo.result).get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case "443":
                                //用户id为空或不存在
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "用户id为空或不存在！", -1, -1);
                                break;
                            case "471":
                                //请传文件ID
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件ID！", -1, -1);
                                break;
                            case "472":
                                //请传文件类型
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件类型！", -1, -1);
                                break;
                            case "473":
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "分享失败！", -1, -1);
                                break;
                            case "474":
                                //文件不存在
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "文件不存在！", -1, -1);
                                break;
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                                    mTitle = object1.getString("title");
                                    String url = object1.getString("url");
                                    mUrl = url.replace("/\"", "\"");
                                    //链接弹窗
                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    if (!isFinishing()) popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "网络连接错误", -1, -1);

                    }
                });


                dialog.dismiss();
            }
        });
        // Same request as the positive button, except that type=2 is sent in both the body and the
        // query and typeShare becomes 1.
        builder.setNegativeButton("普通分享", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeShare = 1;

                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", photo.getWebid());
                params.addBodyParameter("filetype", photo.getExt());
                params.addBodyParameter("type", "2");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, "http://app.example//index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + photo.getWebid() + "&filetype=web&type=2", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            code = new JSONObject(responseInfo.result).get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case "443":
                                //用户id为空或不存在
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "用户id为空或不存在！", -1, -1);
                                break;
                            case "471":
                                //请传文件ID
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件ID！", -1, -1);
                                break;
                            case "472":
                                //请传文件类型
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "请传文件类型！", -1, -1);
                                break;
                            case "473":
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "分享失败！", -1, -1);
                                break;
                            case "474":
                                //文件不存在
                                ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "文件不存在！", -1, -1);
                                break;
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                                    mTitle = object1.getString("title");
                                    String url = object1.getString("url");
                                    mUrl = url.replace("/\"", "\"");
                                    //链接弹窗
                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    if (!isFinishing()) popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(LookWebSaveActivity.this, "网络连接错误", -1, -1);

                    }
                });

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Copies the title, ext, size, creation time, place, hash and url of the selected row into the
     * shared fileDetail, then passes it as a Serializable extra to FileDetailActivity.
     */
    public void detail() {
        ItemLookWeb photo = list.get(mPosition);
        //详情
        fileDetail.setFileName(photo.getTitle());
        fileDetail.setFileExt(photo.getExt());
        fileDetail.setFileSize(photo.getFilesize());
        fileDetail.setTime(photo.getCreatetime());
        fileDetail.setAddress(photo.getPlace());
        fileDetail.setHash(photo.getHash());
        fileDetail.setUrl(photo.getUrl());
        Intent intent2 = new Intent();
        intent2.setClass(LookWebSaveActivity.this, FileDetailActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("filedetail", fileDetail);
        intent2.putExtras(bundle1);
        startActivity(intent2);
    }

    public void download() {
    }

    /**
     * Starts CopyWebActivity with the row's webid and its ext under the key type; the caller
     * dismisses the file-action popup right after.
     */
    public void copy() {
        final ItemLookWeb photo = list.get(mPosition);
        //复制到其他目录
        Intent i = new Intent();
        i.setClass(LookWebSaveActivity.this, CopyWebActivity.class);
        Bundle b = new Bundle();
        b.putString("webid", photo.getWebid());
        b.putString("type", photo.getExt());
        i.putExtras(b);
        startActivity(i);

    }

    /**
     * ListView Item子条目单击监听器
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Stores the tapped index first, because both branches act on the row at mPosition.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            mPosition = position;
            // With yuehou set to 1, a tap creates a share and marks the tapped row by replacing
            // its imgV_photo_info image; the change is made on the row view, not on the item data.
            // Otherwise the tap opens the image preview.
            if (yuehou ==1){
                yuehoujifen(mPosition);
                ((ImageView)v.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);
            }else {
                chakan();
            }

        }

    }

    /**
     * ListView Item子条目长按监听器
     */
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {

        /**
         * Returning true consumes the long press, so no item click follows it. When yuehou is not
         * 0, the press is consumed but nothing else happens.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");
            if (yuehou == 0){
                mPosition = position;
                // Opens the file-action popup in compact form for the pressed row, with the same
                // outside-touch setup as the POP_WC broadcast, and marks the row icon as a tap
                // does in the other mode.
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);

                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                ((ImageView)v.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);
            }


            return true;
        }

    }

}
