/*
 * Shows the logged-in user's cloud file list in a pull-to-refresh list and lets the user act on
 * one row at a time. loadDate fetches the list with an xUtils GET, and initDate puts a new
 * ItemFileLookAdapter on the ListView for every answer. A tap opens the file, or asks for a share
 * link when yuehou is 1. A long press or a POP_LC broadcast opens popupWindow1, whose buttons
 * rename, delete, download, share, copy or show details. Each entry point sets mPosition before an
 * action calls list.get(mPosition). Share requests fill title, url2 and typeShare before the
 * platform buttons in popupWindow read them.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileCloudFragment extends Fragment {
    private Activity mActivity;
    /**
     * Rows parsed from the last answer whose code was 245. It stays null until then and keeps its
     * old rows when a later answer has another code. Every popup action and the receiver index
     * into it.
     */
    private List<ItemLookPhoto> list;
    private Context mContext;
    private ListView lv_file_look;
    private View mRootView;
    private ItemFileLookAdapter mAdapter;
    private DownloadManager downloadManager;
    /**
     * Body text for shares. It is set from a string resource at the end of onCreateView and read
     * only when a platform button is pressed.
     */
    private String text = "";
    /**
     * Share link from the last successful addshare answer, with each slash-quote pair reduced to a
     * quote.
     */
    private String url2;
    /**
     * Row index that the popup actions work on. Taps, long presses and the CHAKAN_LC and POP_LC
     * broadcasts set it before showing anything.
     */
    private int mPosition;
    private String title;
    private ImageView iv_look_file;
    private EditTextUtils ed;
    private DbUtils mDbUtils;
    /**
     * Epoch seconds when download() queues a file and when that download succeeds. Both are sent
     * to the statistics endpoint.
     */
    private long start;
    private long end;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Page counter for load-more. A pull refresh resets it to 1, and each load-more pull raises it
     * by one before comparing it with pagecount.
     */
    private int mCurrentPage = 1;
    private Delivery mDeliveryMenu;
    private Delivery mDeliveryProp;
    /**
     * Page total from the last list answer. It stays 0 until an answer carries data.pagecount, so
     * load-more then shows the end-of-list toast.
     */
    private int pagecount;
    /**
     * One reused holder. detail() overwrites its fields each time before passing it to
     * FileDetailActivity.
     */
    private FileDetail fileDetail = new FileDetail();
    private RelativeLayout tip;
    private ImageView qingchu;

    /**
     * Share-platform sheet, shown after a share link arrives.
     */
    private PopupWindow popupWindow;
    /**
     * Per-row action sheet, shown on long press or on a POP_LC broadcast.
     */
    private PopupWindow popupWindow1;
    private ImageButton button1;
    private Button copy;
    private Button cancel;
    private ImageButton button2;
    private LinearLayout popup;
    private RelativeLayout popup1;
    private ImageButton button3;
    private ImageButton button4;
    private ImageButton button5;
    private ImageButton button6;
    private Button button7;
    private Button detail;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private ImageView download;
    private ImageView sharee;
    private ImageView delete;
    private ImageView rename;
    private ImageView more;
    private LinearLayout white;
    private Share share = new Share();
    private String mTitle;
    /**
     * When 1, a tap asks for a share link instead of opening the file. It is also passed to every
     * new adapter.
     */
    private int yuehou;
    /**
     * Intent reused for both video launch paths in chakan. setClass replaces the target each time,
     * and putExtra overwrites keys of the same name.
     */
    private Intent mIntent = new Intent();
    private MyReceiver myReceiver;
    private String mUrl;
    /**
     * Share mode passed to Share.Share. It starts at 0, becomes 2 for the yuehou path and the
     * positive share choice, and becomes 1 for the negative share choice.
     */
    private int typeShare = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the tap mode. Taps read it at tap time, while the adapter only sees it when initDate or
     * mHandler next builds one.
     */
    public void setYuehou(int i) {
        yuehou = i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for dialogs, toasts and the receiver. onDestroyView unregisters through this same
        // reference.
        mActivity = getActivity();
        // Both popup layouts are inflated without a parent because they become PopupWindow
        // content, not part of the fragment's view.
        popup = (LinearLayout) inflater.inflate(R.layout.share_popupwindow, null);
        popup1 = (RelativeLayout) inflater.inflate(R.layout.pop_cloud_filelist, null);
        text1 = (TextView) popup1.findViewById(R.id.text1);
        text2 = (TextView) popup1.findViewById(R.id.text2);
        text3 = (TextView) popup1.findViewById(R.id.text3);
        download = (ImageView) popup1.findViewById(R.id.download);
        sharee = (ImageView) popup1.findViewById(R.id.share);
        delete = (ImageView) popup1.findViewById(R.id.delete);
        rename = (ImageView) popup1.findViewById(R.id.rename);
        more = (ImageView) popup1.findViewById(R.id.more);
        copy = (Button) popup1.findViewById(R.id.copytofolder);
        detail = (Button) popup1.findViewById(R.id.detail);
        cancel = (Button) popup1.findViewById(R.id.cancel);
        white = (LinearLayout) popup1.findViewById(R.id.white);
        // Both sheets span the full width and wrap their height. Focus, touch and background are
        // set each time just before they are shown.
        popupWindow = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow1 = new PopupWindow(popup1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button3 = (ImageButton) popup.findViewById(R.id.share_button3);
        button4 = (ImageButton) popup.findViewById(R.id.share_button4);
        button5 = (ImageButton) popup.findViewById(R.id.share_button5);
        button6 = (ImageButton) popup.findViewById(R.id.share_button6);
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        // Must run after every popup view above has been found, since it attaches listeners to
        // those fields.
        setPopClick();
        // Application context, used for the hint flag in SharedPreferences and for Share.Share.
        mContext = inflater.getContext().getApplicationContext();
        // Uses mActivity, so it must come after that field is set. Each call is matched by the
        // unregister in onDestroyView.
        registerMsg();
        mRootView = inflater.inflate(R.layout.fragment_file1_look_local, container, false);
        lv_file_look = (ListView) mRootView.findViewById(R.id.lv_file_look);
        tip = (RelativeLayout) mRootView.findViewById(R.id.tip);
        qingchu = (ImageView) mRootView.findViewById(R.id.qingchu);
        // Once the user has closed the hint, LC_HINT is true and the tip stays hidden on every
        // later view creation.
        if (SPUtil.getBoolen(mContext, AppConfig.LC_HINT, false)) {
            tip.setVisibility(View.GONE);
        }
        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.setVisibility(View.GONE);
                // Stores the flag so the hint does not come back.
                SPUtil.putBoolen(mContext, AppConfig.LC_HINT, true);
            }
        });
        lv_file_look.setOnItemClickListener(new ThisOnItemClickListener());
        lv_file_look.setOnItemLongClickListener(new ThisOnItemLongClickListner());
        iv_look_file = (ImageView) mRootView.findViewById(R.id.iv_look_file);
        downloadManager = DownloadService.getDownloadManager(mActivity);
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.layout_file_look_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // BOTH turns on pull-down refresh and pull-up load-more. These reach
        // SwipeOnRefreshListener and SwipeOnLoadListener.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());
        // Type 0 drives the refresh spinner. onResume sends the same request again each time the
        // fragment resumes.
        if (ZZApplication.isLogin()) {
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }
        // Set after the request is started. It is only read when a share button is pressed.
        text = mActivity.getString(R.string.zhenzheng_wenjian_cunzheng);
        return mRootView;
    }

    /**
     * Wires both popups. The action sheet starts with its second row hidden, the "more" icon
     * reveals it, and each share path closes both sheets through the dismiss listeners.
     */
    private void setPopClick() {
        //=================================================长按弹窗事件==============================================================
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals copy, detail, cancel and their three labels. Long press and POP_LC hide
                // them again every time the sheet opens.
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
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // download() reads list.get(mPosition), so it runs before the sheet closes.
                // Dismissing also triggers the adapter refresh below.
                download();
                popupWindow1.dismiss();
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
                popupWindow1.dismiss();
            }
        });
        sharee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the second row but leaves the sheet open. It closes when the
                // share-platform sheet is dismissed.
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                // Opens the share-choice dialog. The platform sheet only appears after the server
                // returns code 242.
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
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        // Every close of the action sheet asks the adapter to rebind its rows, after a tap or long
        // press changed the pressed row's icon directly.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A sheet can only open on an existing row or after a load has filled list, and
                // initDate then sets mAdapter, so it is non-null here.
                mAdapter.notifyDataSetChanged();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAdapter.notifyDataSetChanged();
                // Closing the platform sheet, whether by a button or an outside touch, also closes
                // the action sheet still showing under it.
                popupWindow1.dismiss();
            }
        });
        //============================================分享弹窗事件===========================================================================================
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button sends the title and url2 from the last 242 answer, the
                // fixed body text, and the typeShare of that request.
                share.Share(QQ.NAME, mContext, title, text, url2,typeShare);
                popupWindow.dismiss();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share.Share(Wechat.NAME, mContext, title, text, url2,typeShare);
                popupWindow.dismiss();
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.Share(WechatMoments.NAME, mContext, title, text, url2,typeShare);
                popupWindow.dismiss();
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share.Share(QQ.NAME, mContext, title, text, url2,typeShare);
                popupWindow.dismiss();
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Listens for three actions, each carrying a "position" extra: open a file, request a share
     * link, and open the action sheet. It is registered on the activity, so the receiver must be
     * unregistered in onDestroyView.
     */
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_LC");
        filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
        filter.addAction("com.yyhz.zhenzheng.POP_LC");
        mActivity.registerReceiver(myReceiver, filter);
    }

    /**
     * Fetches the file list. type 0 is the first load or a resume, 1 is a pull refresh, and 2 is
     * load-more. Type 2 drives the bottom loading indicator; every other value drives the top
     * refresh spinner, and each outcome below stops the matching one.
     */
    public void loadDate(String userid, int page, final int type) {
        Random rand = new Random();
        // Random query value that makes each request URL differ, for example random=52731 on one
        // call and another number on the next.
        int i = rand.nextInt(Integer.MAX_VALUE);
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=and_getfile&userid="
                + userid + "&random=" + i;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Starts the same indicator that stopLoading or initDate will stop for this type.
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
                try {
                    // Parsed separately so that an answer without data.pagecount only logs and
                    // leaves pagecount at its previous value.
                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                    pagecount = object1.getInt("pagecount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = null;
                // A body that is not JSON ends the request here with the spinner stopped. The list
                // and adapter stay unchanged.
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading(type);
                    return;
                }
                // Stays "" when the key is missing. Such an answer falls to the else branch, keeps
                // the old list and still rebuilds the adapter.
                String code = "";
                try {
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                    JSONArray jsonArray1 = object1.getJSONArray("data");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        jsonArray1.getJSONObject(i).getString("fileurl");
                        LogUtil.e("", "===========fileurl==========");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e(code);
                // For 481 the empty-state image shows and the list view hides. The indicator is
                // stopped here because initDate is not called.
                if ("481".equals(code)) {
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
                } else {
                    // Only 245 replaces list, parsing the whole answer body. Any other code keeps
                    // the previous rows, but initDate still runs.
                    switch (code) {
                        case "245":
                            iv_look_file.setVisibility(View.GONE);
                            list = JsonConvertUtil.jsonStr3ItemPhotoList(responseInfo.result);
                            break;
                        default:
                            break;
                    }
                    // The list view is not made visible again here, so after a 481 it stays hidden
                    // on later successful loads.
                    initDate(type);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e(s);
                stopLoading(type);
                ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
            }
        });
    }

    /**
     * Both branches put a new adapter over the current list. On the first call the indicator is
     * stopped through stopLoading. On later calls the indicator is stopped inline, and load-more
     * also scrolls to the last row.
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
                    // Selects the final row. For example, with 20 rows the count is 20 and the
                    // selection is 19, so the newest rows stay in view after a load-more.
                    lv_file_look.setSelection(lv_file_look.getCount() - 1);
                    break;
                default:
                    mSwipeLayout.setRefreshing(false);
                    break;
            }
        }
    }

    /**
     * Maps a load type to its indicator. 2 stops the bottom loader; 0, 1 or any other value stops
     * the top spinner.
     */
    private void stopLoading(int type) {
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
    public void onDestroyView() {
        // Matches the registration in onCreateView. Each view creation registers a new receiver,
        // so it must be removed here before the view goes.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Reloads the list with the current page counter whenever the fragment resumes and a user
        // is logged in.
        if (ZZApplication.isLogin()) {
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }
        super.onResume();
    }

    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Resets paging before the request, so a later load-more starts again from page 2.
            mCurrentPage = 1;
            loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
        }
    }

    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {
        @Override
        public void onLoad() {
            // Raised before the check. For example, with pagecount 3 and the counter at 3, the
            // next pull makes it 4, which fails the test and shows the end toast. The counter
            // stays at 4 until a refresh resets it.
            mCurrentPage += 1;
            if (mCurrentPage <= pagecount) {
                loadDate(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 2);
            } else {
                ToastUtil.superToastAdvanced4Center(mActivity, "已经到底了", -1, -1);
            }
        }
    }

    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored first because chakan reads the position from this field rather than from a
            // parameter.
            mPosition = position;
            if (yuehou == 1) {
                // In yuehou mode the tap requests a share link, and the row icon is switched right
                // away. The next sheet dismissal rebinds the rows.
                yuehoujifen(mPosition);
                ImageView lookPhoto = (ImageView) view.findViewById(R.id.imgV_photo_info);
                lookPhoto.setImageResource(R.drawable.listp_ad_extend_hl2x);
            } else {
                chakan();
            }
        }
    }


    /**
     * Type 3 shows the item's remark read-only, or a no-remark message when it is null or empty.
     * Type 2 opens an edit box prefilled with the remark. A changed, non-blank entry is stored
     * with every space removed and sent through updateData with type 2.
     */
    private void showMenu(final int type, final int position, final ItemLookPhoto item) {
        switch (type) {
            case 3:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                // The null or empty test uses item, while the text shown comes from
                // list.get(position). Callers pass the item at that position.
                if (item.getRemark() != null && !item.getRemark().equals("")) {
                    builder1.setMessage(list.get(position).getRemark());
                } else {
                    builder1.setMessage(R.string.msg_zanwu_remark);
                }
                builder1.setTitle(R.string.remark);
                builder1.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                break;

            case 2:

                final AlertDialog.Builder remarkbuilder = new AlertDialog.Builder(mActivity);
                // Not cancelable, so only the two buttons close the dialog.
                remarkbuilder.setCancelable(false);
                View view2 = View.inflate(mActivity, R.layout.dialog, null);
                ed = (EditTextUtils) view2.findViewById(R.id.ed_dia);
                ed.setHint(mActivity.getString(R.string.msg_modify_remark));
                remarkbuilder.setView(view2);
                remarkbuilder.setTitle(R.string.title_modify_remark);
                ed.setText(item.getRemark());
                remarkbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares the trimmed text with the current remark. For example, an entry
                        // of "  ab " is accepted when the remark is "x" and rejected when it is
                        // "ab".
                        if (!StringUtil.isEmpty(ed.getText().toString().trim())
                                && !StringUtil.equals(item.getRemark(), ed.getText().toString().trim())) {
                            // Removes every space, not just the outer ones. For example, "a b c"
                            // is stored and sent as "abc".
                            item.setRemark(ed.getText().toString().replace(" ", ""));
                            updateData(ZZApplication.gUserLoginSuccess.getUserid(), type, item, position);
                        }
                    }
                });
                remarkbuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog1 = remarkbuilder.create();
                alertDialog1.show();
                break;

        }
    }

    /**
     * Sends one edit or delete request by GET. type 1 sends the item's title, 2 sends its remark,
     * and 8 deletes. The localid always comes from list.get(position). The answer code chooses the
     * toast, and a successful delete also removes the row from list.
     */
    private void updateData(String userid, final int type, final ItemLookPhoto item, final int position) {
        String url = null;
        switch (type) {
            case 1:
                // Uri.encode escapes the user-typed title so that spaces, ampersands and non-ASCII
                // text do not break the query string.
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=editfile" + "&localid=" + list.get(position).getLocalid()
                        + "&userid=" + userid + "&title=" + Uri.encode(item.getTitle());
                break;

            case 2:
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=editfile" + "&localid=" + list.get(position).getLocalid()
                        + "&userid=" + userid + "&remark=" + Uri.encode(item.getRemark());
                break;

            case 8:
                url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=delfile&userid=" + userid
                        + "&localid=" + list.get(position).getLocalid();
                break;
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(responseInfo.result);
                // An empty body shows the no-data toast and skips code handling.
                if (StringUtil.isEmpty(responseInfo.result)) {
                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.msg_zanwu_shuju, -1, -1);
                } else {
                    // Starts as an empty object, so a body that is not JSON leaves the code as ""
                    // and gives the failure toast for its type.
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
                    switch (type) {
                        case 1:
                            // For both edits, 246 is the only success code. Any other code,
                            // including "", shows the edit-failed toast.
                            switch (code) {
                                case "246":
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_edit_success, -1, -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_edit_fail, -1, -1);
                                    break;
                            }
                            break;

                        case 2:
                            switch (code) {
                                case "246":
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_edit_success, -1, -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_edit_fail, -1, -1);
                                    break;
                            }
                            break;
                        case 8:
                            switch (code) {
                                // 250 is the delete success code. The row at position is removed
                                // from list, and mHandler tells the adapter to redraw.
                                case "250":
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_success, -1, -1);
                                    ItemLookPhoto item = list.get(position);
                                    list.remove(item);
                                    mHandler.sendEmptyMessage(0);
                                    break;
                                // 485 gets its own file-missing toast. Every other code shows the
                                // delete-failed toast.
                                case "485":
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.wenjian_bucunzai, -1, -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_delete_fail, -1, -1);
                                    break;
                            }
                            break;

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Request failures are only logged. No toast is shown and the list is untouched.
                LogUtil.e(msg);
            }
        });
    }

    /**
     * Reports a finished download to the statistics endpoint by POST, sending the user, the start
     * and end epoch seconds, the file type, the byte size and the item's type. The code in the
     * answer is parsed and logged, and no branch acts on it.
     */
    private void download(final ItemLookPhoto itemPhoto) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=down_statistics";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        // start and end are set by download() and by its success callback just before this call.
        // The end time is always taken after the start time.
        params.addBodyParameter("starttime", "" + start);
        params.addBodyParameter("filetype", itemPhoto.getFiletype());
        LogUtil.e(itemPhoto.getBfilesize());
        params.addBodyParameter("filesize", itemPhoto.getBfilesize());
        params.addBodyParameter("endtime", "" + end);
        params.addBodyParameter("localtype", itemPhoto.getType());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(responseInfo.result);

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
                // Both branches do nothing, so the outcome of the report never reaches the user.
                switch (code) {
                    case "241":
                        break;

                    default:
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
     * Asks the server for a share link to the row at position, as used by yuehou taps and the
     * YUEHOUJIFEN_LC broadcast. On code 242 it stores title and url2 and shows the platform sheet.
     * Known error codes show toasts and any other code is ignored.
     */
    public void yuehoujifen(final int position) {
        // Set before the request so that the platform buttons pass mode 2 along with the link that
        // comes back.
        typeShare = 2;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("fid", list.get(position).getLocalid());
        LogUtil.e(list.get(position).getLocalid() + "=================phid============");
        params.addBodyParameter("filetype", list.get(position).getExt());
        LogUtil.e(list.get(position).getExt() + "=================type============");
        params.addBodyParameter("type", "1");
        HttpUtils http = new HttpUtils();
        // The query string repeats userid, fid and type=1, but sets filetype to the fixed value
        // localfile rather than the extension sent in the body.
        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + list.get(position).getLocalid() + "&filetype=localfile&type=1",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stays "" when the body is not JSON or has no code key, and no case below
                        // matches it.
                        String code = "";
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            code = object.get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                                    title = object1.getString("title");
                                    String url = object1.getString("url");
                                    // Replaces each slash-quote pair with a bare quote. For
                                    // example, a/"b becomes a"b. Text without that pair is
                                    // unchanged.
                                    url2 = url.replace("/\"", "\"");
                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    // A background drawable is set so that outside touches can
                                    // dismiss the sheet together with setOutsideTouchable.
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    // The answer can arrive after the fragment has been detached.
                                    // isAdded prevents anchoring the popup to a view that is gone.
                                    if (isAdded()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Each known error code shows its own fixed message.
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
                            case "443":
                                ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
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

//=========================================================POP中事件方法==============================================================================
    public void chakan() {
        // Opens the row at mPosition. A video opens in WebViewVideoActivity on devices whose
        // release string is exactly 5.1.1, and in VideoViewBuffer on all others. Any other type
        // goes to ImagePreviewActivity with its preview URL.
        final ItemLookPhoto item = list.get(mPosition);
        if (item.getType().equals("video")) {
            // An exact string match, so for example 5.1 or 6.0 take the VideoViewBuffer path.
            if (android.os.Build.VERSION.RELEASE.equals("5.1.1")) {
                mIntent.setClass(mActivity, WebViewVideoActivity.class);
                Random rand = new Random();
                int i = rand.nextInt(Integer.MAX_VALUE);
                // This path plays by localid through the server page, with a random value added.
                // The other path passes the item's direct file URL.
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=video&c=app&a=andfile&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&vid=" + item.getLocalid() + "&random=" + i);
                mIntent.putExtra("naviTitle", "在线播放");
                LogUtil.e("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=video&c=app&a=andfile&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&vid=" + item.getLocalid());
                mIntent.putExtra("id", item.getLocalid());
                startActivity(mIntent);
            } else {
                mIntent.setClass(mActivity, VideoViewBuffer.class);
                mIntent.putExtra("path", item.getFileurl());
                startActivity(mIntent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // Images use the view URL rather than the file URL, the same URL download() uses for
            // jpg files.
            bundle.putString("imgPreviewUrl", item.getViewfileurl());
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    public void delete() {
        // Captured when the dialog opens. The confirm handler passes mPosition as read at click
        // time.
        final ItemLookPhoto item = list.get(mPosition);
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.red_500)
                .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.blue_500)
                .setButton(
                        DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Sends the delete request (type 8). The row disappears only after
                                // the server answers 250.
                                updateData(ZZApplication.gUserLoginSuccess.getUserid(), 8, item, mPosition);
                                dialog.dismiss();
                            }
                        })
                .setShouldProperlySortButtons(false)
                .build();
        mDeliveryProp.show(getFragmentManager());

    }

    public void rename() {
        // Prefills the dialog with the current title. A confirmed, non-blank name that differs
        // from the current title is trimmed, stored on the item and sent with type 1.
        final ItemLookPhoto item = list.get(mPosition);
        final AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so back presses and outside touches leave the dialog open; only its
        // buttons close it.
        newnamebuilder.setCancelable(false);
        View view1 = View.inflate(mActivity, R.layout.dialog, null);
        ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
        ed.setHint(mActivity.getString(R.string.msg_rename));
        ed.setText(item.getTitle());
        newnamebuilder.setView(view1);
        newnamebuilder.setTitle(R.string.title_modify_name);
        newnamebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compares with the trimmed entry. For example, renaming "doc" to " doc " is
                // ignored, while "doc2" is sent.
                if (!StringUtil.isEmpty(ed.getText().toString().trim()) && !StringUtil.equals(item.getTitle(), ed.getText().toString().trim())) {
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
        AlertDialog alertDialog = newnamebuilder.create();
        alertDialog.show();
    }

    /**
     * Lets the user pick a share mode for the row at mPosition. The positive choice asks the
     * server for type 1 and sets typeShare to 2. The negative choice asks for type 2 and sets
     * typeShare to 1. Both handle the answer the same way yuehoujifen does.
     */
    public void share() {
        final ItemLookPhoto item = list.get(mPosition);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("请选择分享方式");
        builder.setTitle("提示");
        builder.setPositiveButton("阅后即焚", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The mode is stored before the request, so the platform buttons read it once the
                // link arrives.
                typeShare = 2;

                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", item.getLocalid());
                LogUtil.e(item.getLocalid() + "=================phid============");
                params.addBodyParameter("filetype", item.getExt());
                LogUtil.e(item.getExt() + "=================type============");
                params.addBodyParameter("type", "1");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + item.getLocalid() + "&filetype=localfile&type=1", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            code = object.get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The default branch ignores unknown codes and "", the value left when the
                        // body is not JSON.
                        switch (code) {
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                                    title = object1.getString("title");
                                    String url = object1.getString("url");
                                    // Same slash-quote cleanup as in yuehoujifen. For example,
                                    // x/"y becomes x"y.
                                    url2 = url.replace("/\"", "\"");

                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    if (isAdded()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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
                            case "443":
                                ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
                                break;
                            default:
                                break;
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                    }

                });
                // The choice dialog closes at once, while the request is still running. The
                // platform sheet appears later, on code 242.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("普通分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Normal share mode. Its request sends type=2 in the URL and in the body.
                typeShare = 1;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                params.addBodyParameter("fid", item.getLocalid());
                params.addBodyParameter("filetype", item.getExt());
                params.addBodyParameter("type", "2");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&fid=" + item.getLocalid() + "&filetype=localfile&type=2", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            code = object.get("code").toString();
                            LogUtil.e("==========================" + code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject object1 = new JSONObject(responseInfo.result).getJSONObject("data");
                                    title = object1.getString("title");
                                    String url = object1.getString("url");
                                    url2 = url.replace("/\"", "\"");
                                    popupWindow.setFocusable(true);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setTouchable(true);
                                    popupWindow.setOutsideTouchable(true);
                                    // Same detached-fragment guard as the other share paths.
                                    if (isAdded()) popupWindow.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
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
                            case "443":
                                ToastUtil.superToastAdvanced4Center(mActivity, "用户id为空或不存在！", -1, -1);
                                break;
                            default:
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

    public void detail() {
        // Copies the row's name, extension, size, time, place and hash into the shared fileDetail,
        // then passes it as a Serializable extra named filedetail.
        final ItemLookPhoto item = list.get(mPosition);
        fileDetail.setFileName(item.getTitle());
        fileDetail.setFileExt(item.getExt());
        fileDetail.setFileSize(item.getFilesize());
        fileDetail.setTime(item.getCreatetime());
        // An empty place is replaced by a fixed placeholder address string, so the detail screen
        // never shows a blank address.
        if (item.getPlace().equals("")) {
            fileDetail.setAddress("暂无地址");
        } else {
            fileDetail.setAddress(item.getPlace());
        }
        fileDetail.setHash(item.getHash());

        Intent intent2 = new Intent();
        intent2.setClass(mActivity, FileDetailActivity.class);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("filedetail", fileDetail);

        intent2.putExtras(bundle1);


        startActivity(intent2);

    }

    public void download() {
        // Queues the row's file for download unless the local table already has a row with the
        // same hash. A new row is saved right after queueing, so a second tap while the file is
        // still downloading gets the already-downloaded toast. A failed download deletes that row
        // by hash so the file can be queued again.
        final ItemLookPhoto item = list.get(mPosition);
        // Epoch seconds. For example, 1700000000123 ms becomes 1700000000, the start time later
        // sent by download(item).
        start = System.currentTimeMillis() / 1000;
        // The database helper is captured by the failure callback below, which deletes the row
        // saved for this file.
        final DbUtils dbUtils = DbUtils.create(mActivity,
                ZZApplication.getLocalDBInfo()[1],
                ZZApplication.getLocalDBInfo()[0]);
        DBFileEntity fileEntity = null;
        String destFolder;
        String destFileDir;
        String downUrl;
        try {
            fileEntity = dbUtils.findFirst(Selector
                    .from(DBFileEntity.class).where("hash", "=", item.getHash()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Matches only on hash, so the same content under another title or localid also counts as
        // already downloaded.
        if (fileEntity != null && StringUtil.equals(item.getHash(), fileEntity.getHash())) {
            ToastUtil.superToastAdvanced4Center(mActivity, R.string.file_hadload, -1, -1);
        } else {
            // An exact, case-sensitive check. Only "jpg" goes to the photo folder with the view
            // URL; for example, "png" or "JPG" go to the video folder with the file URL.
            if (item.getExt().equals("jpg")) {
                destFolder = ZZApplication.getPhotoFolder();
                // The target is the folder plus localid plus the extension. For example, folder
                // F/, localid 12 and ext mp4 give F/12.mp4.
                destFileDir = destFolder
                        + item.getLocalid() + "." + item.getExt();

                downUrl = item.getViewfileurl();
            } else {
                destFolder = ZZApplication.getVideoFolder();
                destFileDir = destFolder
                        + item.getLocalid() + "." + item.getExt();

                downUrl = item.getFileurl();
            }
            LogUtil.e(destFileDir);
            // Stops before anything is queued or saved when localid or ext would place the file
            // outside the folder. For example, a localid of ../x resolves above F/ and is
            // rejected.
            if (!isInsideFolder(destFolder, destFileDir)) {
                LogUtil.e("invalid download path: " + destFileDir);
                return;
            }
            try {
                downloadManager.addNewDownload(downUrl, item.getTitle(), destFileDir, true, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Taken when the download succeeds, then sent with start to the statistics
                        // endpoint by download(item).
                        end = System.currentTimeMillis() / 1000;
                        download(item);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            // Removes the row saved below for this hash, so a failed download does
                            // not block later attempts through the hash check.
                            dbUtils.delete(DBFileEntity.class, WhereBuilder.b("hash", "=", item.getHash()));
                        } catch (DbException e1) {
                            LogUtil.e(e1.getMessage());
                        }
                    }
                });
                ToastUtil.superToastAdvanced4Center(mActivity, R.string.add_loadlist, -1, -1);
                LogUtil.e("下载本地上传bfilesize" + item.getBfilesize());
                LogUtil.e("下载本地上传filesize" + item.getFilesize());

                DBFileEntity fileEntity1 = new DBFileEntity();
                fileEntity1.setFid(item.getLocalid());
                fileEntity1.setName(item.getTitle());
                fileEntity1.setRemark(item.getRemark());
                fileEntity1.setSuffix(item.getExt());
                fileEntity1.setHash(item.getHash());
                fileEntity1.setIsshow(0);
                fileEntity1.setAddress(item.getPlace());
                fileEntity1.setSize(item.getBfilesize());
                LogUtil.e(item.getExt() + item.getRemark() + item.getCreatetime());
                fileEntity1.setCreattime(item.getCreatetime());

                // Saved as soon as the download is queued, with isshow 0. A DbException here or
                // from queueing is only logged.
                dbUtils.saveBindingId(fileEntity1);
            } catch (DbException e1) {
                LogUtil.e(e1.getMessage());
            }
        }
    }

    /**
     * Returns true only when path resolves, after canonicalisation, to somewhere under folder. A
     * separator is added to the base so that, for example, base /a/b does not accept /a/bc/x. A
     * null folder is treated as "", and an IOException returns false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is added only when it is missing, so a base given with or without a
            // trailing separator gives the same prefix.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void copy() {
        // Opens the copy screen for the row at mPosition, passing its localid and passing its
        // extension under the key type.
        final ItemLookPhoto item = list.get(mPosition);
        Intent i = new Intent();
        i.setClass(mActivity, CopyLocalFileActivity.class);
        Bundle b = new Bundle();
        b.putString("localid", item.getLocalid());
        b.putString("type", item.getExt());
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Opens the action sheet for the pressed row. It sets mPosition, collapses the sheet's second
     * row and highlights the row's icon.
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
            // The same four settings as the POP_LC path. The background drawable is what lets
            // outside touches close the sheet.
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAtLocation(lv_file_look, Gravity.BOTTOM,0, 0);
            ImageView lookPhoto = (ImageView) view.findViewById(R.id.imgV_photo_info);
            lookPhoto.setImageResource(R.drawable.listp_ad_extend_hl2x);
            // Returning true consumes the press, so the item click listener does not also fire.
            return true;
        }
    }

    /**
     * Handles the three registered actions for a row named by the position extra. A missing extra
     * means 0, and any position outside list, or a broadcast before list exists, is ignored.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int pos = intent.getIntExtra("position", 0);
            // Checks bounds once for all three actions, because each of them later calls list.get
            // on that index.
            if (list == null || pos < 0 || pos >= list.size()) return;
            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_LC")) {
                // Sets mPosition before chakan, which reads only the field.
                mPosition = intent.getIntExtra("position", 0);
                chakan();
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_LC")) {
                // Passes the position directly and leaves mPosition unchanged.
                yuehoujifen(intent.getIntExtra("position", 0));
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_LC")) {
                // Same sheet setup as a long press, but without highlighting a row icon.
                mPosition = intent.getIntExtra("position", 0);
                cancel.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(lv_file_look, Gravity.BOTTOM, 0, 0);
            }

        }
    }

    /**
     * Receives the empty message sent after a successful delete and tells the adapter that list
     * has changed. When no adapter exists yet it creates one for the current list.
     */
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
}
