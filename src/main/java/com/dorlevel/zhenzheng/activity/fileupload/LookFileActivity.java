/*
 * Shows the logged-in user's file records, fetched from the server, as a pull-to-refresh list, and
 * lets the user view, share, rename, delete, copy or inspect each one. loadDate requests the
 * records and parses them into the shared list field, then initDate binds a fresh
 * ItemFileLookAdapter to that list. Every action reads list.get(mPosition), so the list must be
 * loaded and mPosition set by a tap, long press or broadcast before any action runs. A tap opens
 * the file, or requests a burn-after-reading share link when the yuehou extra is 1; a long press
 * or the POP_LC broadcast opens the action sheet popupWindow1. Share responses store title and
 * url2 for the share-target sheet popupWindow, whose buttons pass them to Share along with
 * typeShare.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.common.WebViewVideoActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyLocalFileActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.video.VideoViewBuffer;
import com.dorlevel.zhenzheng.adapter.ItemFileLookAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.ItemLookPhoto;
import com.dorlevel.zhenzheng.utils.EditTextUtils;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.download.DownloadManager;
import com.dorlevel.zhenzheng.utils.download.DownloadService;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ============="浏览文件界面"==================
 */
public class LookFileActivity extends Activity {
    /**
     * Both fields hold this same activity; the anonymous listeners and HTTP callbacks use them
     * instead of an outer-class reference.
     */
    private Activity mActivity;
    private Context mContext;

    /**
     * One container handles both pull-down refresh and pull-up load-more; loadDate's type argument
     * decides which of its two indicators is switched on and off.
     */
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Reassigned on every rename() call to the field inflated into that dialog, and read back when
     * the dialog's positive button is pressed.
     */
    private EditTextUtils ed;
    private ListView lv_file_look;
    private RelativeLayout tip;
    private ImageView qingchu;
    /**
     * Body text passed to every Share call. It is empty until the end of onCreate, where it is set
     * from a string resource.
     */
    private String text = "";
    /**
     * Stays null until the first successful load reaches initDate. After that it is replaced by a
     * new adapter on each load, and the popup dismiss listeners and mHandler call
     * notifyDataSetChanged on whichever instance is current.
     */
    private ItemFileLookAdapter mAdapter;
    private ImageView iv_look_file;
    /**
     * Copied from the "yuehou" intent extra, defaulting to 0. A value of 1 turns an item tap into
     * a burn-after-reading share request instead of opening the file; the value is also handed to
     * the adapter.
     */
    private int yuehou;
    private ImageView navi_back;
    /**
     * Index into list of the item the next action applies to. Tap, long press, CHAKAN_LC and
     * POP_LC set it; chakan, share, delete, rename, detail, download and copy read it.
     */
    private int mPosition;
    /**
     * Holds the confirmation dialog built by delete() so that it can be shown through the fragment
     * manager.
     */
    private Delivery mDeliveryProp;
    /**
     * Whole seconds from System.currentTimeMillis() / 1000, taken when download() starts and when
     * its download succeeds; for example 5,999 ms becomes 5. Both values are posted by the
     * statistics request.
     */
    private long start;
    private long end;
    /**
     * Obtained from DownloadService in onCreate; download() queues files on it.
     */
    private DownloadManager downloadManager;
    // =======中间对话框===========

    private PopupWindow popupWindow, popupWindow1;
    /**
     * text1–text3, together with copy, detail and cancel, form the extra section of the action
     * sheet. Opening the sheet hides them and the "more" icon shows them again.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private ImageView download;
    private ImageView sharee;
    private ImageView delete;
    private ImageView rename;
    private ImageView more;
    private Button copy;
    private Button detail;
    private Button cancel;
    private LinearLayout popup;
    private RelativeLayout popup1;
    private LinearLayout white;
    /**
     * Total page count, read from data.pagecount in each list response. It stays 0 until a
     * response supplies it, so until then any load-more attempt stops at the "reached the bottom"
     * toast.
     */
    private int pagecount;
    // 底部按钮
    private ImageButton button3, button4, button5, button6;
    private Button button7;
    /**
     * title and url2 are filled from the data object of an addshare response with code 242. They
     * are read later when a share-target button is pressed.
     */
    private String title;
    private String url2;
    // typeShare类型是1，代表正常分享，类型是2代表阅后即焚分享
    private int typeShare;
    /**
     * One Share helper, reused for every share-target button.
     */
    private Share share = new Share();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_file1_look_local);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Analytics event "L4" is recorded once each time the activity is created.
        MobclickAgent.onEvent(this, "L4");
        mActivity = this;
        mContext = this;
        navi_back = (ImageView) findViewById(R.id.navi_back);
        Intent intent=getIntent();
        yuehou = intent.getIntExtra("yuehou", 0);
        LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both popup layouts are inflated with no parent, and their child views are looked up once
        // here; setPopClick and the broadcast receiver later work on these same instances.
        popup = (LinearLayout) inflater.inflate(R.layout.share_popupwindow, null);
        popup1 = (RelativeLayout) inflater.inflate(R.layout.pop_cloud_filelist,null);
        text1= (TextView) popup1.findViewById(R.id.text1);
        text2= (TextView) popup1.findViewById(R.id.text2);
        text3= (TextView) popup1.findViewById(R.id.text3);
        download= (ImageView) popup1.findViewById(R.id.download);
        // The download icon of the action sheet is hidden on this screen, so the sheet offers no
        // download button.
        download.setVisibility(View.GONE);
        sharee= (ImageView) popup1.findViewById(R.id.share);
        delete= (ImageView) popup1.findViewById(R.id.delete);
        rename= (ImageView) popup1.findViewById(R.id.rename);
        more= (ImageView) popup1.findViewById(R.id.more);
        copy= (Button) popup1.findViewById(R.id.copytofolder);
        detail= (Button) popup1.findViewById(R.id.detail);
        cancel= (Button) popup1.findViewById(R.id.cancel);
        white=(LinearLayout) popup1.findViewById(R.id.white);
        // Both sheets span the full width and are only as tall as their content.
        popupWindow = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow1 = new PopupWindow(popup1,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button3 = (ImageButton) popup.findViewById(R.id.share_button3);
        button4 = (ImageButton) popup.findViewById(R.id.share_button4);
        button5 = (ImageButton) popup.findViewById(R.id.share_button5);
        button6 = (ImageButton) popup.findViewById(R.id.share_button6);
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        // Must run after the popup children above are found, because it attaches listeners to
        // them. registerMsg comes after the popups exist because a POP_LC broadcast shows
        // popupWindow1.
        setPopClick();
        registerMsg();
        lv_file_look = (ListView) findViewById(R.id.lv_file_look);
        //阅后即焚界面弹出的提示框
        tip= (RelativeLayout) findViewById(R.id.tip);
        qingchu= (ImageView) findViewById(R.id.qingchu);
        // Once the user has closed the tip, LC_HINT is stored as true, and the tip stays hidden on
        // every later launch.
        if (SPUtil.getBoolen(mContext, AppConfig.LC_HINT, false)){
            tip.setVisibility(View.GONE);
        }
        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.setVisibility(View.GONE);
                // The flag is persisted so the hint is dismissed for good, not just for this
                // screen instance.
                SPUtil.putBoolen(mContext, AppConfig.LC_HINT, true);
            }
        });
        // Plain taps and long presses go to separate listeners. The long-press listener returns
        // true, which keeps a long press from also firing the tap listener.
        lv_file_look.setOnItemClickListener(new ThisOnItemClickListener());
        lv_file_look.setOnItemLongClickListener(new ThisOnItemLongClickListner());
        iv_look_file = (ImageView) findViewById(R.id.iv_look_file);
        // 设置监听事件
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadManager = DownloadService.getDownloadManager(mActivity);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.layout_file_look_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
        // The first page is requested only when a user is logged in; type 0 drives the refreshing
        // indicator. Because onResume runs right after onCreate, it issues the same request again.
        if(ZZApplication.isLogin()) {
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }

        // Set after the load has started. It is read only at share time, so this ordering does not
        // affect the list.
        text=mActivity.getString(R.string.zhenzheng_wenjian_cunzheng);

    }

    /**
     * Wires the action sheet and share sheet controls. It is called once from onCreate, because
     * both sheets and their views exist only once per activity.
     */
    private void setPopClick() {
        //阅后即焚的popupwindow的点击事件
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.VISIBLE);
                detail.setVisibility(View.VISIBLE);
                copy.setVisibility(View.VISIBLE);
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                text3.setVisibility(View.VISIBLE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        // The rename dialog is separate from the sheet, so closing the sheet right away does not
        // close the dialog.
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
                popupWindow1.dismiss();
            }
        });
        // Collapses the extra section and opens the share-method dialog. The action sheet stays
        // open until the share sheet is dismissed, whose listener then closes it as well.
        sharee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                share();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
                popupWindow1.dismiss();
            }
        });
        // copy() starts another activity with the current item, and the sheet is closed behind it.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy();
                popupWindow1.dismiss();
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail();
                popupWindow1.dismiss();
            }
        });
        // Tapping the white area of the sheet closes it without any action.
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        //popupwindow的阅后即焚的关闭时候刷新数据
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAdapter.notifyDataSetChanged();
            }
        });
        // popupwindow的分享关闭时候刷新数据
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAdapter.notifyDataSetChanged();
                popupWindow1.dismiss();
            }
        });
        // 点击分享 QQ button
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.Share(QQ.NAME, mContext, title, text, url2, typeShare);
                popupWindow.dismiss();
            }
        });
        // 点击分享 微信 button
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.Share(Wechat.NAME, mContext, title, text, url2, typeShare);
                popupWindow.dismiss();
            }
        });
        // 点击分享 微信朋友圈 button
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.Share(WechatMoments.NAME, mContext, title, text, url2, typeShare);
                popupWindow.dismiss();
            }
        });
        // 点击分享 QQ button
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.Share(QQ.NAME, mContext, title, text, url2, typeShare);
                popupWindow.dismiss();
            }
        });
        // 点击分享 返回 button
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }
    /**
     * Page counter. It starts at 1, is incremented by load-more and is reset to 1 by refresh.
     */
    private int mCurrentPage = 1;
    /**
     * Null until a response with code 245 is parsed, then replaced wholesale on each such
     * response. All per-item actions index into it.
     */
    private List<ItemLookPhoto> list;
    /**
     * Registers one receiver for three actions. It is called only from onCreate, which pairs it
     * with the single unregisterReceiver in onDestroy.
     */
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_LC");
        filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
        filter.addAction("com.yyhz.zhenzheng.POP_LC");//popupwindow的阅后即焚的广播
        mActivity.registerReceiver(myReceiver, filter);
    }

    /**
     * Handles broadcasts about a list item by its "position" extra, which defaults to 0. The guard
     * drops a broadcast when no list is loaded or the index is outside it; with three items,
     * positions 0–2 pass and 3 is ignored.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int pos = intent.getIntExtra("position", 0);
            if (list == null || pos < 0 || pos >= list.size()) return;
            // getAction() is always one of the three actions in the filter, since no other action
            // reaches this receiver.
            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_LC")) {
                // Same path as a plain tap: record the position, then open the item.
                mPosition = intent.getIntExtra("position", 0);
                chakan();
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_LC")) {
                // The position goes straight to yuehoujifen, and mPosition is left unchanged.
                yuehoujifen(intent.getIntExtra("position",0));
            }else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_LC")) {
                // Mirrors the long-press path: record the position, collapse the extra section and
                // open the action sheet at the bottom of the list.
                mPosition = intent.getIntExtra("position", 0);
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                popupWindow1.setFocusable(true);
                // An empty BitmapDrawable background, together with outside touch, lets a tap
                // outside the PopupWindow dismiss it.
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                //设置PopupWindow可触摸区域
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
            }
        }
    }
    private MyReceiver myReceiver;

    /**
     * Fetches the user's file records. A type of 2 means load-more and drives the loading
     * indicator; any other value, such as 0 for the initial load or resume and 1 for refresh,
     * drives the refreshing indicator.
     */
    public void loadDate(final String userid,int page, final int type) {
        Random random = new Random();
        // A random value in [0, Integer.MAX_VALUE) goes into the query so that each request URL
        // differs from the previous one.
        final int ran = random.nextInt(Integer.MAX_VALUE);
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=and_getfile&userid=" + userid + "&random=" + ran;

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,url,
                new RequestCallBack<String>() {

                    // The indicator turned on here must be turned off on every exit path;
                    // stopLoading and initDate both follow the same type rule.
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
                        // pagecount is parsed in its own try block, so a response without it still
                        // goes on to the code and list parsing below.
                        try {
                            JSONObject json1 = new JSONObject(responseInfo.result);
                            JSONObject json2 = json1.getJSONObject("data");
                                pagecount = json2.getInt("pagecount");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // Parsed again independently; json stays null when the body is not JSON,
                        // and code then stays null.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String code = null;
                        try {
                            code = json == null ? null : json.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 刷新获取fileurl
                        try {
                            JSONObject json1 = new JSONObject(responseInfo.result);
                            JSONObject json2 = json1.getJSONObject("data");
                            JSONArray array = json2.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json12 = array.getJSONObject(i);
                                String fileurl = json12.getString("fileurl");
                                LogUtil.e("", "===========fileurl==========");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(code);
                        // Without a code (unparseable body or no "code" key), the indicator is
                        // stopped and both the list and the adapter are left as they were.
                        if (code == null) {
                            stopLoading(type);
                            return;
                        }
                        switch (code) {
                            // Code 481 shows the empty-state image, hides the list view, shows a
                            // centred toast and returns early. initDate is not reached, so the
                            // adapter keeps its old rows.
                            case "481":
                                iv_look_file.setVisibility(View.VISIBLE);
                                ToastUtil.superToastAdvanced4Center(mActivity, R.string.msg_zanwu_shuju, -1, -1);
                                lv_file_look.setVisibility(View.GONE);
                                switch (type) {
                                    case 2:
                                        mSwipeLayout.setLoading(false);
                                        break;
                                    default:
                                        mSwipeLayout.setRefreshing(false);
                                        break;
                                }
                                return;
                            // Code 245 hides the empty-state image and replaces list with the
                            // records parsed from the same body.
                            case "245":
                                iv_look_file.setVisibility(View.GONE);
                                list = JsonConvertUtil.jsonStr3ItemPhotoList(responseInfo.result);
                                break;
                        }
                        // Reached for every code except 481, including unknown codes that left
                        // list unchanged. initDate then rebinds whatever list currently holds.
                        initDate(type);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        stopLoading(type);
                        ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                    }
                });
    }

    /**
     * Creates a new adapter over the current list on every call and attaches it to the list view.
     * Only the first call and later calls differ in how the indicator is stopped and whether the
     * view scrolls.
     */
    public void initDate(int type) {
        if (mAdapter == null) {
            mAdapter = new ItemFileLookAdapter(mActivity, list, yuehou);
            lv_file_look.setAdapter(mAdapter);
            stopLoading(type);
        } else {
            mAdapter = new ItemFileLookAdapter(mActivity, list, yuehou);
            lv_file_look.setAdapter(mAdapter);
            switch (type) {
                case 2:
                    mSwipeLayout.setLoading(false);
                    // After load-more, the view jumps to the last row; with 20 rows it selects
                    // index 19. Setting a new adapter otherwise leaves the view at the top, which
                    // is where a refresh lands.
                    lv_file_look.setSelection(lv_file_look.getCount() - 1);
                    break;
                default:
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }

    }

    /**
     * Turns off the indicator that loadDate's onStart turned on, using the same rule: type 2 means
     * loading, anything else means refreshing.
     */
    private void stopLoading(int type) {
        if (type == 2) {
            mSwipeLayout.setLoading(false);
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * The counter is incremented before the check. With pagecount 3 and mCurrentPage 3, the next
     * pull makes it 4, which exceeds 3, so a toast is shown instead of a request. Later pulls keep
     * incrementing until a refresh resets the counter to 1.
     */
    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
        @Override
        public void onLoad() {
            mCurrentPage++;
            if(mCurrentPage<=pagecount){
                loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 2);
            }else{
                ToastUtil.superToastAdvanced4Center(mActivity, "已经到底了", -1, -1);
            }
        }
    }
    /**
     * Pull-down restarts from page 1 and uses type 1, which drives the refreshing indicator.
     */
    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mCurrentPage = 1;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
        }
    }

    @Override
    public void onResume() {
        if(ZZApplication.isLogin()) {
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in registerMsg. Without it the receiver would stay
        // registered against a destroyed activity.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    //网络更新数据
    private void updateData(final String userid, final int type, ItemLookPhoto item, final int position) {
        String url = null;
        switch (type) {
            case 1://重命名
               // The new title is percent-encoded with Uri.encode so spaces and non-ASCII
               // characters survive in the query string.
               url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=editfile&localid=" + list.get(position).getLocalid() + "&userid=" + userid + "&title=" + Uri.encode(item.getTitle());
                break;
            case 2://备注
                // Unlike the title, the remark is concatenated as it is, without encoding.
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=editfile&localid=" + list.get(position).getLocalid() + "&userid=" + userid + "&remark=" + item.getRemark();
                break;
            case 8:
                //在本地网盘删除
                url=AppConfig.APP_URL_PREFIX_TEST+"index.php?m=localfile&c=app&a=delfile&userid="+userid+"&localid="+list.get(position).getLocalid();
                break;
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(responseInfo.result);
                        // An empty body is reported with a toast and does not reach the per-type
                        // handling.
                        if (StringUtil.isEmpty(responseInfo.result)) {
                            ToastUtil.superToastAdvanced(mActivity, R.string.msg_zanwu_shuju, -1, -1);
                        } else {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The code defaults to "" so that a body that is not JSON, or has no
                            // code, falls into each switch's default failure branch.
                            String code = "";
                            try {
                                code = json == null ? "" : json.get("code").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            switch (type) {
                                case 1:
                                    switch (code) {
                                        // 246 is treated as a successful edit. For a rename,
                                        // rename() already changed the item's title locally before
                                        // this request was sent, so this branch only reports the
                                        // outcome.
                                        case "246":
                                            ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);

                                            break;
                                        default:
                                            ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (code) {
                                        case "246":
                                            ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);

                                            break;
                                        default:
                                            ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
                                            break;
                                    }
                                    break;
                                case 8:
                                    switch (code) {
                                        // 250 means the delete succeeded. The row is re-read at
                                        // this index when the response arrives, removed from list
                                        // by object, and the adapter is refreshed through
                                        // mHandler.
                                        case "250":
                                            // 在这里执行删除操作
                                            ToastUtil.superToastAdvanced(mActivity,R.string.hint_delete_success,-1,-1);
                                            ItemLookPhoto itemPhoto =list.get(position);
                                            list.remove(itemPhoto);
                                           mHandler.sendEmptyMessage(0);
                                            break;
                                        // 485 gets its own toast, separate from the generic delete
                                        // failure.
                                        case "485":
                                            ToastUtil.superToastAdvanced(mActivity, R.string.wenjian_bucunzai, -1, -1);
                                            break;
                                        default:
                                            ToastUtil.superToastAdvanced(mActivity,R.string.hint_delete_fail,-1,-1);
                                            break;
                                    }
                                    break;
                            }

                        }
                    }

                    // Network failure is only logged; the user sees no toast for edit or delete
                    // requests.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                        LogUtil.e(msg);
                    }
                });

    }

    // 下载完成后提交下载统计
    private void download (final ItemLookPhoto itemPhoto) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=down_statistics";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        // start and end are seconds, so a 12-second download posts, for example, starttime 100 and
        // endtime 112.
        params.addBodyParameter("starttime", "" + start);
        params.addBodyParameter("filetype", itemPhoto.getFiletype());
                        LogUtil.e(itemPhoto.getBfilesize());
        params.addBodyParameter("filesize", itemPhoto.getBfilesize());
        params.addBodyParameter("endtime", "" + end);
        params.addBodyParameter("localtype", itemPhoto.getType());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(responseInfo.result);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseInfo.result);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        String code = "";
                        try {
                            code = json == null ? "" : json.get("code").toString();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        LogUtil.e(code);
                        switch (code) {
                            case "241":
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                    }
                });
    }

    /**
     * Requests a burn-after-reading share link for the item at position, sending the file id both
     * in the query and as body parameters. typeShare is set to 2 before the request, so a
     * share-target tap after a successful response shares in that mode.
     */
    public void yuehoujifen(final int position) {
        typeShare=2;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("fid", list.get(position).getLocalid());
        LogUtil.e(list.get(position).getLocalid()+"=================phid============");
        params.addBodyParameter("filetype", list.get(position).getExt());
        LogUtil.e( list.get(position).getExt()+"=================type============");
        params.addBodyParameter("type","1");
        //调用本地网盘地址
        HttpUtils http=new HttpUtils();
        // The query fixes type=1 and filetype=localfile for this share kind.
        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid="
                + ZZApplication.gUserLoginSuccess.getUserid()+"&fid="+list.get(position).getLocalid()+"&filetype=localfile&type=1", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // If the body is not JSON, code stays "" and matches no case, so nothing
                        // is shown.
                        String code = "";
                        try {
                            code = new JSONObject(responseInfo.result).get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            // Each error code from 443 to 474 maps to its own centred toast. Any
                            // code not listed, other than 242, is silently ignored.
                            case "443":
                                ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
                                break;

                            case "471":
                                ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
                                break;

                            case "472":
                                ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
                                break;

                            case "473":
                                ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
                                break;
                            case "474":
                                ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
                                break;
                            // On 242, title and url2 are taken from data. replace removes a slash
                            // that comes right before a double quote, so a/"b becomes a"b. The
                            // share sheet then opens at the bottom of the list.
                            case "242":
                                JSONObject json = null;
                                try {
                                    JSONObject json2 = new JSONObject(responseInfo.result);
                                    json = json2.getJSONObject("data");
                                    title = json.getString("title");
                                    String imageurl = json.getString("url");
                                    url2 = imageurl.replace("/\"", "\"");

                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    //设置PopupWindow可触摸区域
                                    popupWindow.setOutsideTouchable(true);
                                    // The response can arrive after the activity has started
                                    // finishing; showing a PopupWindow on a finishing activity's
                                    // window can throw, so the sheet is skipped then.
                                    if (!isFinishing()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                    }
                });
    }

    /**
     * Records the tapped index. In burn-after-reading mode it sends the share request; otherwise
     * it opens the file with chakan.
     */
    private class ThisOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPosition = position;
            if (yuehou == 1) {
                // Analytics event "SHAYH" is recorded for each burn-after-reading tap.
                MobclickAgent.onEvent(mActivity,"SHAYH");
                yuehoujifen(mPosition);
                // The row icon is changed directly on the tapped view. The next
                // notifyDataSetChanged, for example when a sheet closes, binds the row again from
                // the adapter.
                ImageView imageView2 = (ImageView) view.findViewById(R.id.imgV_photo_info);
                imageView2.setImageResource(R.drawable.listp_ad_extend_hl2x);
            } else {
                chakan();
            }
        }
    };

    /**
     * Opens the item at mPosition. Items of type "video" go to a player, and every other type goes
     * to ImagePreviewActivity with the item's viewfileurl.
     */
    public void chakan() {
        final ItemLookPhoto itemPhoto =list.get(mPosition);
        if (itemPhoto.getType().equals("video")) {
            // The match is on the exact release string. Only "5.1.1" takes the WebView player;
            // every other release, including 5.1, uses VideoViewBuffer with the file URL.
            if(Build.VERSION.RELEASE.equals("5.1.1")){
                mIntent.setClass(mActivity, WebViewVideoActivity.class);
                Random random=new Random();
                final int ran=random.nextInt(Integer.MAX_VALUE);
                // The web URL carries the user id, the item's localid as vid and a random value,
                // so each playback URL differs; the logged URL below omits the random part.
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX +"index.php?m=video&c=app&a=andfile&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&vid="+itemPhoto.getLocalid()+"&random="+ran);
                mIntent.putExtra("naviTitle", "在线播放");
                LogUtil.e("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=video&c=app&a=andfile&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&vid="+itemPhoto.getLocalid());
                mIntent.putExtra("id", itemPhoto.getLocalid());
                mActivity.startActivity(mIntent);
            }else{
                // mIntent is one field reused by every call, so extras put on it by earlier calls
                // stay on it alongside the new "path".
                mIntent.setClass(mActivity, VideoViewBuffer.class);
                mIntent.putExtra("path", itemPhoto.getFileurl());
                mActivity.startActivity(mIntent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imgPreviewUrl", itemPhoto.getViewfileurl());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Shared intent for the video players, created once with the activity.
     */
    private Intent mIntent = new Intent();

    /**
     * Records the pressed index and opens the action sheet in its collapsed form, like the POP_LC
     * broadcast. Returning true consumes the press, so no tap is delivered.
     */
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");

            mPosition = position;
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                //设置PopupWindow可触摸区域
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
            // Same direct row-icon swap as in burn-after-reading mode; closing the sheet binds the
            // row again from the adapter.
            ImageView imageView2 = (ImageView) view.findViewById(R.id.imgV_photo_info);
            imageView2.setImageResource(R.drawable.listp_ad_extend_hl2x);

            return true;
        }
    }
    //删除
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAdapter == null) {
                mAdapter = new ItemFileLookAdapter(mActivity, list, yuehou);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();

            }


        }
    };

    //分享
    public void share(){
        final ItemLookPhoto photo =list.get(mPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("请选择分享方式");
        builder.setTitle("提示");
        // This branch repeats yuehoujifen's request and response handling for the captured item.
        builder.setPositiveButton("阅后即焚", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeShare=2;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", photo.getLocalid());
                LogUtil.e(photo.getLocalid()+"=================phid============");
                params.addBodyParameter("filetype", photo.getExt());
                LogUtil.e( photo.getExt()+"=================type============");
                params.addBodyParameter("type","1");
                //调用本地网盘地址
                HttpUtils http=new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid="
                        + ZZApplication.gUserLoginSuccess.getUserid()+"&fid="+photo.getLocalid()+"&filetype=localfile&type=1", params,
                        new RequestCallBack<String>() {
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
                                        ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
                                        break;

                                    case "471":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
                                        break;

                                    case "472":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
                                        break;

                                    case "473":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
                                        break;
                                    case "474":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
                                        break;
                                    case "242":
                                        LogUtil.e("分享成功");
                                        JSONObject json = null;
                                        try {
                                            JSONObject json2 = new JSONObject(responseInfo.result);
                                            json = json2.getJSONObject("data");
                                            title = json.getString("title");
                                            String imageurl = json.getString("url");
                                            url2 = imageurl.replace("/\"", "\"");

                                            popupWindow.setFocusable(true);
                                            popupWindow.setTouchable(true);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                            //设置PopupWindow可触摸区域
                                            popupWindow.setOutsideTouchable(true);
                                            if (!isFinishing()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtil.e(msg);
                                ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                            }
                        });
                    // The chooser closes as soon as the request is sent, and the response is
                    // handled later in the callback.
                    dialog.dismiss();
            }
        });
        // Same response handling as the other branch; only typeShare and the type value in the
        // query and body differ.
        builder.setNegativeButton("普通分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeShare=1;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", photo.getLocalid());
                params.addBodyParameter("filetype", photo.getExt());
                params.addBodyParameter("type","2");
                //调用本地网盘地址
                HttpUtils http=new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid="
                        + ZZApplication.gUserLoginSuccess.getUserid()+"&fid="+photo.getLocalid()+"&filetype=localfile&type=2", params,
                        new RequestCallBack<String>() {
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
                                        ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
                                        break;

                                    case "471":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "请传文件ID！", -1, -1);
                                        break;

                                    case "472":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "请传文件类型！", -1, -1);
                                        break;

                                    case "473":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "分享失败！", -1, -1);
                                        break;
                                    case "474":
                                        ToastUtil.superToastAdvanced4Center(mActivity, "文件不存在！", -1, -1);
                                        break;
                                    case "242":
                                        LogUtil.e("分享成功");
                                        JSONObject json = null;
                                        try {
                                            JSONObject json2 = new JSONObject(responseInfo.result);
                                            json = json2.getJSONObject("data");
                                            title = json.getString("title");
                                            String imageurl = json.getString("url");
                                            url2 = imageurl.replace("/\"", "\"");

                                            popupWindow.setFocusable(true);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                            popupWindow.setTouchable(true);
                                            //设置PopupWindow可触摸区域
                                            popupWindow.setOutsideTouchable(true);
                                            if (!isFinishing()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtil.e(msg);
                                ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                            }
                        });
                    dialog.dismiss();
            }
        });
        builder.create().show();
    }
    //删除
    public void delete(){
        final ItemLookPhoto itemLookPhoto =list.get(mPosition);
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete) // Set the dialog title
                .setThemeColor(R.color.app_color) // Used to style the button and title text color
                .setDesign(Design.MATERIAL_LIGHT) // Set the dialog color design
                .setCanceledOnTouchOutside(true) // Choose to allow canceling on touch outside of dialog or not
                .setCancelable(true) // Choose to make this dialog cancelable or not
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500) // Choose button positive color
                .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500) // Choose button negative color
                .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() { // Set negative button and listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() { // Set positive button and listener
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Type 8 selects the delete request; the list and adapter are updated only
                        // when the response has code 250.
                        updateData(ZZApplication.gUserLoginSuccess.getUserid(),8,itemLookPhoto,mPosition);
                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false) // This will place the positive button to the left and negative to the right
                .build();

        // PostOffice dialogs are shown through the activity's fragment manager.
        mDeliveryProp.show(getFragmentManager());
    }
    //重命名
    public void rename(){
        final ItemLookPhoto item=list.get(mPosition);
        final AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(mActivity);
        newnamebuilder.setCancelable(false);
        View view1 = View.inflate(mActivity, R.layout.dialog, null);
        ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
        ed.setHint(mActivity.getString(R.string.msg_rename));
        ed.setText(item.getTitle());
        newnamebuilder.setView(view1);
        newnamebuilder.setTitle(R.string.title_modify_name);
        // 设置确定按钮
        newnamebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed before both checks, so a blank entry, or an unchanged one
                // such as "  a.jpg " against title "a.jpg", only gets the toast. The dialog still
                // closes, because AlertDialog buttons dismiss on click.
                if (StringUtil.isEmpty(ed.getText().toString().trim()) || StringUtil.equals(item.getTitle(), ed.getText().toString().trim())) {
                    ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空", -1, -1);
                } else {
                    // The title is changed on the list item before the server answers, so the row
                    // shows the new name even if the edit fails.
                    item.setTitle(ed.getText().toString().trim());
                    updateData(ZZApplication.gUserLoginSuccess.getUserid(), 1, item, mPosition);
                }
            }
        });
        newnamebuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 创建dialog
        final AlertDialog alertDialog = newnamebuilder.create();
        alertDialog.show();
  }
        //详细
        public void detail(){
            final ItemLookPhoto itemLookPhoto =list.get(mPosition);
            fileDetail.setFileName(itemLookPhoto .getTitle());
            fileDetail.setFileExt(itemLookPhoto .getExt());
            fileDetail.setFileSize(itemLookPhoto .getFilesize());
            fileDetail.setTime(itemLookPhoto .getCreatetime());
            if (itemLookPhoto .getPlace().equals("")){
                fileDetail.setAddress("暂无地址");
            }else{
                fileDetail.setAddress(itemLookPhoto.getPlace());
            }
            fileDetail.setHash(itemLookPhoto.getHash());
            Intent intent2=new Intent();
            intent2.setClass(mActivity, FileDetailActivity.class);
            Bundle bundle1 =new Bundle();//创建Bundle对象，传输文件信息
            bundle1.putSerializable("filedetail", fileDetail);
            intent2.putExtras(bundle1);
            startActivity(intent2);
        }
        /**
         * One FileDetail instance is reused, and each detail() call overwrites every field it sets
         * before the object is serialized into the bundle.
         */
        private FileDetail fileDetail =new FileDetail();
        //下载
        public void download(){
            final ItemLookPhoto itemPhoto = list.get(mPosition);
            start = System.currentTimeMillis() / 1000;
            // xUtils DbUtils.create takes the directory and then the database name, so index 1 of
            // getLocalDBInfo() is used as the directory and index 0 as the name.
            final DbUtils dbUtils = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
            DBFileEntity dbFile = null;
            try {
                dbFile = dbUtils.findFirst(Selector.from(DBFileEntity.class).where("hash", "=", itemPhoto.getHash()));
            } catch (DbException e2) {
                e2.printStackTrace();
            }
            // A lookup failure leaves dbFile null, and the download then goes ahead as if no
            // record existed.
            if (dbFile != null && StringUtil.equals(itemPhoto.getHash(), dbFile.getHash())) {
                ToastUtil.superToastAdvanced(mActivity, R.string.file_hadload, -1, -1);
            }else{
                String target;
                String downUrl;
                // Only the exact extension "jpg" counts as a photo, saved from the preview URL
                // into the photo folder. Anything else, for example localid "12" with ext "mp4",
                // is saved from the file URL as the video folder path plus "12.mp4".
                if (itemPhoto.getExt().equals("jpg")) {
                    target = ZZApplication.getPhotoFolder() + itemPhoto.getLocalid() + "." + itemPhoto.getExt();
                    downUrl = itemPhoto.getViewfileurl();
                } else {
                    target = ZZApplication.getVideoFolder() + itemPhoto.getLocalid() + "." + itemPhoto.getExt();
                    downUrl = itemPhoto.getFileurl();
                }
                LogUtil.e(target);
                try {
                    downloadManager.addNewDownload(downUrl, itemPhoto.getTitle(), target, true, false, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // The end time is taken when the download succeeds, and then the
                            // statistics are posted with the start time from above.
                            end = System.currentTimeMillis() / 1000;
                            download(itemPhoto);
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            try {
                                // Deleting the record with this hash lets the duplicate check
                                // above pass on a retry.
                                dbUtils.delete(DBFileEntity.class, WhereBuilder.b("hash", "=", itemPhoto.getHash()));
                            } catch (DbException e1) {
                                LogUtil.e(e1.getMessage());
                            }
                        }
                    });
                    ToastUtil.superToastAdvanced(mActivity, R.string.add_loadlist, -1, -1);
                    LogUtil.e("下载本地上传bfilesize" + itemPhoto.getBfilesize());
                    LogUtil.e("下载本地上传filesize" + itemPhoto.getFilesize());

                        // The record is written with isshow 0 right after queueing, before the
                        // download finishes.
                        DBFileEntity fileEntity = new DBFileEntity();
                        fileEntity.setFid(itemPhoto.getLocalid());
                        fileEntity.setName(itemPhoto.getTitle());
                        fileEntity.setRemark(itemPhoto.getRemark());
                        fileEntity.setSuffix(itemPhoto.getExt());
                        fileEntity.setHash(itemPhoto.getHash());
                        fileEntity.setIsshow(0);
                        fileEntity.setAddress(itemPhoto.getPlace());
                    fileEntity.setSize(itemPhoto.getBfilesize());
                    LogUtil.e(itemPhoto.getExt()+itemPhoto.getRemark()+itemPhoto.getCreatetime());
                        fileEntity.setCreattime(itemPhoto.getCreatetime());
                        dbUtils.saveBindingId(fileEntity);
                } catch (DbException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        //转存本地网盘
        public void copy(){
            ItemLookPhoto itemPhoto = list.get(mPosition);
                Intent intent = new Intent();
                intent.setClass(mActivity, CopyLocalFileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("localid", itemPhoto.getLocalid());
                bundle.putString("type", itemPhoto.getExt());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
