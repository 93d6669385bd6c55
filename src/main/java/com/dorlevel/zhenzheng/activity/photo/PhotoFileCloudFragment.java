/*
 * Shows the signed-in user's photo files stored on the server as a paged, pull-to-refresh list,
 * and runs per-item actions on them: preview, rename, share, download, copy to a folder, show
 * details and delete. loadData fetches a page into mItemList and then initData rebuilds the
 * adapter and stops the swipe indicator. The action methods read mItemList.get(mPosition), so a
 * tap, long-press or broadcast must set mPosition before a popup button acts. Edits and deletes go
 * through updateData, which reports by toast and reloads page 1 after a successful delete. Sharing
 * first asks the server for a link, stores it in title and url2, and then opens the share sheet
 * whose buttons send it.
 */
package com.dorlevel.zhenzheng.activity.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.lidroid.xutils.util.LogUtils;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.Share;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyFolderActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.adapter.ItemPhotoAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.model.ItemPhoto;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item actions come from two popup sheets built once in onCreateView, plus a BroadcastReceiver
 * that lets other components drive the same actions by list position.
 */
public class PhotoFileCloudFragment extends Fragment {
    private View mRootView;
    private ListView mListView;
    private Activity mActivity;
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private ItemPhotoAdapter mAdapter;
    /**
     * The list the adapter shows. A refresh replaces this object and a load-more appends to it, so
     * the adapter is rebuilt after each load to pick up the current instance.
     */
    private List<ItemPhoto> mItemList = new ArrayList<ItemPhoto>();
    /**
     * One-based page number. Load-more increments it, while refresh, resume and a successful
     * delete reset it to 1.
     */
    private int mCurrentPage = 1;
    private Intent mIntent = new Intent();
    protected EditTextUtils ed;
    private Delivery mDeliveryMenu;
    /**
     * Holds the delete confirmation dialog built in delete().
     */
    private Delivery mDeliveryProp;
    private DownloadManager downloadManager;//下载
    /**
     * Unix time in seconds when downLoad queued the file. Together with end, it is sent to the
     * statistics endpoint by download().
     */
    private long start;
    /**
     * Unix time in seconds when the queued download reported success. It is set just before
     * download() reads it.
     */
    private long end;

    /**
     * Kept so that registerMsg can unregister the receiver from an earlier call, and so that
     * onDestroy can unregister the last one.
     */
    private MyReceiver myReceiver;
    /**
     * Share-target sheet (share_popupwindow). It is shown only after the server has returned a
     * share link.
     */
    private PopupWindow popupWindow;
    /**
     * Per-item action sheet (pop_cloud_filelist). Its second row of copy, detail and cancel
     * buttons, with the labels text1 to text3, starts hidden and is revealed by the more button.
     */
    private PopupWindow popupWindow1;
    private ImageButton button3;
    private ImageButton button4;
    private ImageButton button5;
    private ImageButton button6;
    private Button button7;
    private LinearLayout popup;
    private RelativeLayout popup1;

    /**
     * Buttons of the action sheet. Each calls the matching action method for the item at mPosition
     * and then closes the sheet.
     */
    private ImageView download;
    private ImageView sharee;
    private ImageView delete;
    private ImageView rename;
    private ImageView more;
    private Button copy;
    private Button detail;
    private Button cancel;
    private LinearLayout white;

    /**
     * Labels of the action sheet's second row. They are always shown or hidden together with copy,
     * detail and cancel.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;

    /**
     * Hint banner on the list. It stays hidden once the user has closed it, because that choice is
     * saved under AppConfig.PC_HINT.
     */
    private RelativeLayout tip;
    private ImageView qingchu;

    /**
     * Index into mItemList of the item the action sheet and the action methods work on. It is only
     * as valid as the last click, long-press or broadcast that set it.
     */
    private int mPosition;
    /**
     * Mode flag passed to every new adapter. When it is 1, a tap shares the item with type 1. When
     * it is 0, a long-press opens the action sheet.
     */
    private int yuehou;

    private Share share;
    /**
     * Title returned by the last successful share request. The share-sheet buttons read it.
     */
    private String title;
    /**
     * Link returned by the last successful share request, after the substring /" is replaced by ".
     * The share-sheet buttons send it.
     */
    private String url2;
    private String text;
    private FileDetail fileDetail;
    /**
     * Share kind passed to Share.Share. It starts at 0, is set to 2 before a type 1 request and to
     * 1 before a type 2 request.
     */
    private int typeShare;

    /**
     * Only prepares the share helper, the reusable FileDetail and the fixed share text. Views and
     * the activity are bound later, in onCreateView.
     */
    public PhotoFileCloudFragment() {
        fileDetail = new FileDetail();
        share = new Share();
        text = "真证-照片存证";
        typeShare = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    CharSequence[] listContent = new CharSequence[]{"查看", "修改名称", "修改备注", "查看备注", "证据分享", "查看证据详情", "复制到文件夹", "下载到本地", "删除"};


    /**
     * Builds both popup sheets and the list, wires their listeners, loads page 1 when a user is
     * logged in, and registers the broadcast receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup layouts are inflated before setPopClick runs, because setPopClick attaches
        // listeners to their child views and would meet null fields otherwise.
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
        // Both sheets span the full screen width and wrap their height. They are anchored at the
        // bottom of the list when shown.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow1 = new PopupWindow(popup1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button3 = (ImageButton) popup.findViewById(R.id.share_button3);
        button4 = (ImageButton) popup.findViewById(R.id.share_button4);
        button5 = (ImageButton) popup.findViewById(R.id.share_button5);
        button6 = (ImageButton) popup.findViewById(R.id.share_button6);
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        setPopClick();
        mRootView = inflater.inflate(R.layout.fragment_file_list_cloud, container, false);
        mActivity = getActivity();
        // The application context outlives the fragment. It is used for the download manager, the
        // preferences and the download toasts.
        mContext = inflater.getContext().getApplicationContext();
        //获得下载管理器
        downloadManager = DownloadService.getDownloadManager(mContext);

        mListView = (ListView) mRootView.findViewById(R.id.listV_file_list_could);
        tip = (RelativeLayout) mRootView.findViewById(R.id.tip);
        qingchu = (ImageView) mRootView.findViewById(R.id.qingchu);
        // The saved flag is written by the close icon below, so the hint shows until the user
        // dismisses it once.
        if (SPUtil.getBoolen(mContext, AppConfig.PC_HINT, false))

        {
            tip.setVisibility(View.GONE);
        }

        qingchu.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           tip.setVisibility(View.GONE);
                                           SPUtil.putBoolen(mContext, AppConfig.PC_HINT, true);
                                       }
                                   }

        );

        // A short tap either shares or previews, depending on yuehou. A long-press opens the
        // action sheet.
        mListView.setOnItemClickListener(new ThisOnItemClickListener());
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.layout_file_could_swipe_container);
        mSwipeLayout.setColor(R.color.green_100, R.color.green_300, R.color.green_500, R.color.green_700);
        // BOTH enables pull-down, handled by SwipeOnRefreshListener, and pull-up, handled by
        // SwipeOnLoadListener.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);//设置上拉下拉
        mSwipeLayout.setLoadNoFull(true);
        //下拉
        mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
        //上拉
        mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());


        //第一次加载数据
        if (ZZApplication.isLogin()) {
            loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }

        // onResume calls registerMsg again. registerMsg first drops the previous receiver, so only
        // one copy stays registered.
        registerMsg();
        MobclickAgent.onEvent(mActivity, "C2");
        return mRootView;
    }

    /**
     * Wires every button of both popup sheets. This must run after the sheet views have been
     * looked up and before either sheet is shown.
     */
    private void setPopClick() {
        // Reveals the second row of the action sheet. Long-press and the share button hide it
        // again, so each opening starts with one row.
        more.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v) {
                                        cancel.setVisibility(View.VISIBLE);
                                        detail.setVisibility(View.VISIBLE);
                                        copy.setVisibility(View.VISIBLE);
                                        text1.setVisibility(View.VISIBLE);
                                        text2.setVisibility(View.VISIBLE);
                                        text3.setVisibility(View.VISIBLE);
                                    }
                                }

        );

        cancel.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          popupWindow1.dismiss();
                                      }
                                  }

        );

        // Each action button reads mItemList.get(mPosition) inside its action method, then closes
        // the sheet.
        download.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            downLoad();
                                            popupWindow1.dismiss();
                                        }
                                    }

        );

        rename.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          rename();
                                          popupWindow1.dismiss();
                                      }
                                  }

        );

        // Unlike the other buttons, this one leaves the action sheet open and collapses its second
        // row. The share dialog then runs on top of it, and closing the share sheet later also
        // closes the action sheet.
        sharee.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          cancel.setVisibility(View.GONE);
                                          detail.setVisibility(View.GONE);
                                          copy.setVisibility(View.GONE);
                                          text1.setVisibility(View.GONE);
                                          text2.setVisibility(View.GONE);
                                          text3.setVisibility(View.GONE);
                                          // Throws if mPosition is no longer inside mItemList, for
                                          // example after a refresh returned fewer items.
                                          ItemPhoto item = mItemList.get(mPosition);
                                          share(item);
                                      }
                                  }

        );

        delete.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          delete();
                                          popupWindow1.dismiss();
                                      }
                                  }

        );

        copy.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v) {
                                        copy();
                                        popupWindow1.dismiss();
                                    }
                                }

        );

        detail.setOnClickListener(new View.OnClickListener()

                                  {
                                      @Override
                                      public void onClick(View v) {
                                          detail();
                                          popupWindow1.dismiss();
                                      }
                                  }

        );

        white.setOnClickListener(new View.OnClickListener()

                                 {
                                     @Override
                                     public void onClick(View v) {
                                         popupWindow1.dismiss();
                                     }
                                 }

        );

        // After the action sheet closes, the adapter is told to redraw, which repaints the row
        // whose info icon the long-press changed.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener()

                                          {
                                              @Override
                                              public void onDismiss() {
                                                  mAdapter.notifyDataSetChanged();
                                              }
                                          }

        );

        // Closing the share sheet also closes the action sheet behind it, so both disappear
        // together.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()

                                         {
                                             @Override
                                             public void onDismiss() {
                                                 mAdapter.notifyDataSetChanged();
                                                 popupWindow1.dismiss();
                                             }
                                         }

        );

        // Each share button passes the title and url2 from the last successful share response.
        // Before any share response arrives, both are still null.
        button3.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           share.Share(QQ.NAME, mContext, title, text, url2, typeShare);
                                           popupWindow.dismiss();
                                       }
                                   }

        );
        button4.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           share.Share(Wechat.NAME, mContext, title, text, url2, typeShare);
                                           popupWindow.dismiss();
                                       }
                                   }

        );
        button5.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           share.Share(WechatMoments.NAME, mContext, title, text, url2, typeShare);
                                           popupWindow.dismiss();
                                       }
                                   }

        );
        // This button sends the same QQ.NAME target as button3.
        button6.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           share.Share(QQ.NAME, mContext, title, text, url2, typeShare);
                                           popupWindow.dismiss();
                                       }
                                   }

        );
        button7.setOnClickListener(new View.OnClickListener()

                                   {
                                       @Override
                                       public void onClick(View v) {
                                           popupWindow.dismiss();
                                       }
                                   }

        );
    }

    /**
     * The flag is only read when initData builds a new adapter, so a change shows in the rows
     * after the next load. The click listeners read it immediately.
     */
    public void setYuehou(int yuehou) {
        this.yuehou = yuehou;
    }

    /**
     * Registers one receiver on the hosting activity for the eight actions below. It is called
     * from onCreateView and onResume, so the earlier receiver is unregistered first.
     */
    public void registerMsg() {
        // drop the receiver from an earlier resume so only one stays registered
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
        }
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.PHOTO_REFRESH");
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_PC");
        filter.addAction("com.yyhz.zhenzheng.YUEHOUJIFEN_PC");
        filter.addAction("com.yyhz.zhenzheng.POP_PC");
        filter.addAction("com.yyhz.zhenzheng.DOWNLOAD_PC");
        filter.addAction("com.yyhz.zhenzheng.RENAME_PC");
        filter.addAction("com.yyhz.zhenzheng.SHARE_PC");
        filter.addAction("com.yyhz.zhenzheng.DELETE_PC");


        // The receiver is registered on the activity rather than the application context, so it
        // must be unregistered on that same activity in onDestroy.
        mActivity.registerReceiver(myReceiver, filter);
    }


    /**
     * Unregisters only the receiver held in myReceiver, which is the last one registerMsg created.
     */
    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    /**
     * Binds a fresh adapter over the current mItemList and the current yuehou value, then stops
     * whichever indicator the request started. Type 2 (load-more) stops the loading indicator;
     * every other type stops the refresh indicator.
     */
    private void initData(int type) {
        if (mAdapter == null) {
            mAdapter = new ItemPhotoAdapter(mActivity, mItemList, yuehou);
            mListView.setAdapter(mAdapter);
        }

        // A new adapter is needed because loadData may have replaced mItemList with a new list
        // object that an older adapter does not hold.
        mAdapter = new ItemPhotoAdapter(mActivity, mItemList, yuehou);
        mListView.setAdapter(mAdapter);

        switch (type) {
            case 2:
                mSwipeLayout.setLoading(false);
                //设置ListView底部可见，才能显示后面的内容
                mListView.setSelection(mListView.getCount() - 1);
                break;
            default:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Each resume resets paging and reloads page 1. This way changes made in activities started
     * from here, such as copy or detail, show when the user returns.
     */
    @Override
    public void onResume() {
        if (ZZApplication.isLogin()) {
            mCurrentPage = 1;
            loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 0);
        }
        registerMsg();
        super.onResume();
    }

    /**
     * Total page count from the last response that carried it. It stays 0 until then, so a
     * load-more before any successful load shows the end-of-list toast.
     */
    private int pagecount;

    /**
     * json解析
     *
     * @param userid 用户id
     * @param page   页码
     * @param type   加载类型
     */
    private void loadData(String userid, int page, final int type) {
        // The random value gives each request a distinct URL, so a cached response for the same
        // page is not reused.
        int i = new Random().nextInt(Integer.MAX_VALUE);
        // For example, user id 42 and page 3 give ...a=getphfile&userid=42&page=3&random=<n>. The
        // user id is appended as is, without encoding.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=getphfile" + "&userid=" + userid + "&page=" + page + "&random=" + i;

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    // Shows the indicator that matches the load type: the bottom loading spinner
                    // for type 2, and the top refresh spinner for types 0 and 1.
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
                        // The page count is read in its own try block, so a response without
                        // data.pagecount keeps the previous value and still lets the code check
                        // below run.
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONObject object1 = jsonObject.getJSONObject("data");
                            pagecount = object1.getInt("pagecount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The body is parsed a second time for the code. Unparseable text becomes
                        // an empty object, so code stays "" and falls to the default branch.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = new JSONObject();
                        }
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On code 457, the list is hidden and both indicators are stopped
                        // directly. initData is not called, so the adapter keeps its old list.
                        if ("457".equals(code)) {
                            mListView.setVisibility(View.GONE);
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setLoading(false);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            // Only code 225 changes the list. Any other code keeps the current
                            // items but still rebuilds the adapter and stops the indicator.
                            switch (code) {
                                case "225":
                                    switch (type) {
                                        case 2:
                                            // Load-more appends the new page. For example, 10
                                            // items from page 1 plus 10 from page 2 leave 20 rows,
                                            // and initData then scrolls to the last one.
                                            mItemList.addAll(JsonConvertUtil.jsonStr2ItemPhotoList(responseInfo.result));
                                            LogUtil.e(mItemList + "");
                                            break;
                                        default:
                                            // Refresh and first load replace the whole list with
                                            // page 1, dropping any pages appended before.
                                            mItemList = JsonConvertUtil.jsonStr2ItemPhotoList(responseInfo.result);
                                            LogUtil.e("", "=============" + JsonConvertUtil.jsonStr2ItemPhotoList(responseInfo.result).size());
                                            LogUtil.e(mItemList + "");
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            initData(type);
                        }
                    }

                    // On a network failure the list is unchanged, but initData still runs so the
                    // spinner does not keep turning.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        initData(type);
                    }
                });
    }


    /**
     * 列表项弹出菜单
     *
     * @param type 功能类型
     */
    private void showMenu(final int type, final ItemPhoto item) {
        switch (type) {
            case 2:
                MobclickAgent.onEvent(mActivity, "C6");
                AlertDialog.Builder remarkbuilder = new AlertDialog.Builder(
                        mActivity);
                remarkbuilder.setCancelable(false);
                View view2 = View.inflate(mActivity, R.layout.dialog, null);
                ed = (EditTextUtils) view2.findViewById(R.id.ed_dia);
                ed.setHint(mActivity.getString(R.string.msg_modify_remark));
                remarkbuilder.setView(view2);
                remarkbuilder.setTitle(R.string.title_modify_remark);
                ed.setText(item.getRemark());
                remarkbuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //根据输入的文本判断是否编辑
                                if (!StringUtil.isEmpty(ed.getText().toString().trim())) {
                                    if (!StringUtil.equals(item.getRemark(), ed.getText().toString().trim())) {
                                        item.setRemark(ed.getText().toString().replace(" ", ""));
                                        updateData(ZZApplication.gUserLoginSuccess.getUserid(), type, item);
                                    }

                                }

                            }
                        }
                );

                remarkbuilder.setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }
                );
                final AlertDialog alertDialog1 = remarkbuilder.create();
                alertDialog1.show();
                break;
            case 3:
                MobclickAgent.onEvent(mActivity, "C7");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);

                if (item.getRemark().equals("")) {
                    builder1.setMessage("暂无备注");
                } else {
                    builder1.setMessage(item.getRemark());
                }
                builder1.setTitle("备注");
                builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * 提交照片修改（名称、备注）或删除
     *
     * @param userid 用户id
     * @param type   修改类别
     * @param item   列表项
     */
    private void updateData(String userid, final int type, final ItemPhoto item) {
        String url = null;
        switch (type) {
            case 1:
                // Title and remark are URI-encoded because they are free text typed by the user.
                // The user id and phid are appended as is.
                url = AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=editphfile" + "&userid=" + userid + "&phid=" + item.getPhid() + "&title=" + Uri.encode(item.getTitle());
                break;
            case 2:
                url = AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=editphfile" + "&userid=" + userid + "&phid=" + item.getPhid() + "&remark=" + Uri.encode(item.getRemark());
                break;
            case 9:
                url = AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=delphfile" + "&userid=" + userid + "&phid=" + item.getPhid();
                break;
        }

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty body only adds a toast. Parsing still continues, finds no code,
                        // and ends in the failure toast for the type.
                        if (StringUtil.isEmpty(responseInfo.result)) {
                            LogUtil.superToast(mActivity, "服务器未返回任何数据", -1, -1);
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = new JSONObject();
                        }
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each type has its own success code: 226 for both edits and 227 for
                        // delete. Any other code, including "" from a bad body, shows the failure
                        // toast, except 462 for delete.
                        switch (type) {
                            case 1:
                                switch (code) {
                                    case "226":
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);
                                        break;
                                    default:
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
                                }
                                break;
                            case 2:
                                switch (code) {
                                    case "226":
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_success, -1, -1);
                                        break;
                                    default:
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_edit_fail, -1, -1);
                                }
                                break;
                            case 9:
                                switch (code) {
                                    case "227":
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_delete_success, -1, -1);
                                        // A successful delete reloads page 1 with type 1, so the
                                        // refresh spinner shows and the deleted row disappears.
                                        mCurrentPage = 1;
                                        loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
                                        break;
                                    case "462":
                                        LogUtil.superToast(mActivity, "code:462 ,文件不存在", -1, -1);
                                        break;
                                    default:
                                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_delete_fail, -1, -1);
                                }
                                break;
                        }

                    }

                    // A network failure is only logged, with no toast for the user.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);

                    }
                });
    }


    /**
     * Posts download statistics for a finished download: the user id, the file type, the byte
     * size, and the start and end times in seconds taken from the start and end fields.
     */
    private void download(ItemPhoto itemPhoto) {
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=down_statistics";

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid()); //用户id
        params.addBodyParameter("starttime", start + ""); //开始下载时间
        params.addBodyParameter("filetype", itemPhoto.getFiletype()); //下载文件类型
        LogUtil.e(itemPhoto.getBfilesize());
        params.addBodyParameter("filesize", itemPhoto.getBfilesize()); //下载文件大小
        params.addBodyParameter("endtime", end + ""); //下载结束时间
        HttpUtils http = new HttpUtils();

        // The response code is logged, but no branch acts on it, so the statistics call never
        // affects the UI.
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(responseInfo.result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonObject = new JSONObject();
                        }
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(code);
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
     * 阅后即焚分享
     */
    public void yuehoujifen(int position) {
        // Set before the request so the share-sheet buttons send typeShare 2 with the link this
        // request returns.
        typeShare = 2;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid()); //用户id
        params.addBodyParameter("fid", mItemList.get(position).getPhid()); //文件id
        LogUtil.e(mItemList.get(position).getPhid() + "=================phid============");
        params.addBodyParameter("filetype", mItemList.get(position).getExt()); //文件类型
        LogUtil.e(mItemList.get(position).getExt() + "=================type============");
        params.addBodyParameter("type", "1"); //1阅后即焚 2普通

        HttpUtils http = new HttpUtils();
        // The query string carries the same values as the body parameters, except that filetype is
        // fixed to photo in the URL while the body uses the item's extension.
        http.send(HttpRequest.HttpMethod.GET,
                AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" +
                        ZZApplication.gUserLoginSuccess.getUserid() +
                        "&fid=" + mItemList.get(position).getPhid() +
                        "&filetype=photo" +
                        "&type=1"
                , params,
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
                        // 242 means the link was created. The other listed codes each show a
                        // centred toast, and any unlisted code, or "" from a bad body, does
                        // nothing.
                        switch (code) {
                            case "242":
                                LogUtil.e("分享成功");
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    JSONObject object1 = jsonObject.getJSONObject("data");
                                    title = object1.getString("title");
                                    String url = object1.getString("url");
                                    // Replaces every /" with ", for example a/"b becomes a"b,
                                    // before the link is kept for sharing.
                                    url2 = url.replace("/\"", "\"");
                                    popupWindow.setFocusable(true);
                                    popupWindow.setTouchable(true);
                                    // A background drawable plus outside-touchable lets a tap
                                    // outside the sheet dismiss it.
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    // The callback can arrive after the fragment has left its
                                    // activity. In that case the sheet is not shown, but title and
                                    // url2 are still updated.
                                    if (isAdded()) popupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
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
                        }
                    }

                    // Shows a network-error toast. The share sheet is not opened and the previous
                    // title and url2 stay.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(mActivity, "网络连接错误", -1, -1);
                    }
                });
    }

    /**
     * 分享
     *
     * @param item 列表项
     */
    public void share(final ItemPhoto item) {
        //1阅后即焚；2普通
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("请选择分享方式");
        builder.setTitle("提示");
        builder.setPositiveButton("阅后即焚", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is captured when the dialog is built, so the request uses that item
                // even if mPosition changes while the dialog is open.
                typeShare = 2;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid()); //用户id
                params.addBodyParameter("fid", item.getPhid()); //文件id
                LogUtil.e(item.getPhid() + "=================phid============");
                params.addBodyParameter("filetype", item.getExt()); //文件类型
                LogUtil.e(item.getExt() + "=================type============");
                params.addBodyParameter("type", "1"); //1阅后即焚 2普通

                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET,
                        AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" +
                                ZZApplication.gUserLoginSuccess.getUserid() +
                                "&fid=" + item.getPhid() +
                                "&filetype=photo" +
                                "&type=1"
                        , params,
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
                                    case "242":
                                        LogUtil.e("分享成功");
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                                            JSONObject object1 = jsonObject.getJSONObject("data");
                                            title = object1.getString("title");
                                            String url = object1.getString("url");
                                            url2 = url.replace("/\"", "\"");
                                            popupWindow.setFocusable(true);
                                            popupWindow.setTouchable(true);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                            popupWindow.setOutsideTouchable(true);
                                            if (isAdded()) popupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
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
        builder.setNegativeButton("普通分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This branch differs from the one above only in type=2 in the URL and body, and
                // typeShare 1.
                typeShare = 1;
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid()); //用户id
                params.addBodyParameter("fid", item.getPhid()); //文件id
                params.addBodyParameter("filetype", item.getExt()); //文件类型
                params.addBodyParameter("type", "2"); //1阅后即焚 2普通

                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET,
                        AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" +
                                ZZApplication.gUserLoginSuccess.getUserid() +
                                "&fid=" + item.getPhid() +
                                "&filetype=photo" +
                                "&type=2"
                        , params,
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
                                    case "242":
                                        LogUtil.e("分享成功");
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                                            JSONObject object1 = jsonObject.getJSONObject("data");
                                            title = object1.getString("title");
                                            String url = object1.getString("url");
                                            url2 = url.replace("/\"", "\"");
                                            popupWindow.setFocusable(true);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                            popupWindow.setTouchable(true);
                                            popupWindow.setOutsideTouchable(true);
                                            if (isAdded()) popupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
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

    /**
     * Queues the item at mPosition for download unless the local database already holds a row with
     * the same hash. It records a row at once and removes it again if the download fails.
     */
    public void downLoad() {
        final ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C11");

        // Taken in seconds, matching end, and sent by download() as starttime.
        start = System.currentTimeMillis() / 1000;

        // Opens the local database named by ZZApplication.getLocalDBInfo(), so the duplicate check
        // and the rows written here share one store.
        final DbUtils dbUtils = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        DBFileEntity fileEntity = null;

        try {
            fileEntity = dbUtils.findFirst(Selector.from(DBFileEntity.class).where("hash", "=", item.getHash()));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A row is saved as soon as the download is queued, so a second tap while it is still
        // running also reports the file as already downloaded.
        if (fileEntity != null && StringUtil.equals(item.getHash(), fileEntity.getHash())) {
            ToastUtil.superToastAdvanced(mContext, "文件已下载", -1, -1);
        } else {
            String newid = StringUtil.getStringToDate(item.getCreatetime());
            // The file name comes from the item's creation time rather than its title. For
            // example, the converted time plus ".jpg" inside the photo folder.
            String target = ZZApplication.getPhotoFolder() + newid + "." + item.getExt();//下载的文件路径

            LogUtil.e("", "=============photourl=========" + item.getFileurl());
            try {
                downloadManager.addNewDownload(item.getFileurl(), item.getTitle(), target, true, false,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // Only a successful download stamps end and reports statistics.
                                // end is a shared field, so it belongs to the latest download that
                                // finished.
                                end = System.currentTimeMillis() / 1000;
                                download(item);
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                try {
                                    // Removes the row saved below, so a failed file is no longer
                                    // treated as downloaded and can be queued again.
                                    dbUtils.delete(DBFileEntity.class, WhereBuilder.b("hash", "=", item.getHash()));
                                } catch (DbException e1) {
                                    LogUtils.e(e1.getMessage(), e1);
                                }
                                ToastUtil.superToastAdvanced(mContext, "下载失败", -1, -1);
                            }
                        }
                );

                ToastUtil.superToastAdvanced(mContext, "文件已添加到下载列表中", -1, -1);
                LogUtil.e("===============下载==========" + item.getCreatetime() + "===========" + StringUtil.getStringToDate(item.getCreatetime()));
                // Builds the local row right after queueing, with the converted time as fid and a
                // placeholder remark when the server remark is empty. The suffix is always jpg,
                // whatever the item's extension.
                DBFileEntity fileEntity1 = new DBFileEntity();
                fileEntity1.setFid(newid);
                fileEntity1.setName(item.getTitle());
                if (item.getRemark().equals("")) {
                    fileEntity1.setRemark("暂无备注");
                } else {
                    fileEntity1.setRemark(item.getRemark());
                }
                fileEntity1.setSuffix("jpg");
                fileEntity1.setHash(item.getHash());
                fileEntity1.setIsshow(0);
                fileEntity1.setSize(item.getBfilesize());
                fileEntity1.setAddress(item.getPlace());
                fileEntity1.setRecordtime(item.getCreatetime());
                fileEntity1.setCreattime(item.getCreatetime());
                dbUtils.saveBindingId(fileEntity1);


            } catch (DbException e1) {
                LogUtils.e(e1.getMessage(), e1);
            }
        }
    }

    /**
     * Opens a rename dialog prefilled with the current title for the item at mPosition, and sends
     * the new title with updateData type 1.
     */
    public void rename() {
        final ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C5");
        AlertDialog.Builder newnamebuilder = new AlertDialog.Builder(
                mActivity);
        // The dialog cannot be dismissed by tapping outside or by back, so it closes only through
        // one of its buttons.
        newnamebuilder.setCancelable(false);
        View view1 = View.inflate(mActivity, R.layout.dialog, null);
        ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
        ed.setHint(mActivity.getString(R.string.msg_rename));
        ed.setText(item.getTitle());

        newnamebuilder.setView(view1);
        newnamebuilder.setTitle(R.string.title_modify_name);
        newnamebuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The comparison uses the trimmed text, but the stored title has every
                        // space removed. For example, "my photo" becomes "myphoto", while an
                        // unchanged name reaches the same empty-name toast as a blank one.
                        if (!StringUtil.isEmpty(ed.getText().toString().trim()) && !StringUtil.equals(item.getTitle(), ed.getText().toString().trim())) {
                            item.setTitle(ed.getText().toString().replace(" ", ""));
                            updateData(ZZApplication.gUserLoginSuccess.getUserid(), 1, item);
                        } else {
                            ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空", -1, -1);
                        }
                    }
                });
        newnamebuilder.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = newnamebuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for confirmation in a material dialog, then deletes the item at mPosition on the server
     * with updateData type 9, which reloads page 1 when it succeeds.
     */
    public void delete() {
        // Captured before the dialog opens, so a later change to mPosition does not change which
        // item is deleted.
        final ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C12");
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
                        updateData(ZZApplication.gUserLoginSuccess.getUserid(), 9, item);
                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false)
                .build();
        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * Formats the item's time and size for display and opens FileDetailActivity with them in a
     * serialized FileDetail.
     */
    public void detail() {
        ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C8");
        String time;
        // If formatting throws, for example because the time is not numeric, the raw server string
        // is shown instead.
        try {
            time = StringUtil.formatDateTimeMillis2Str(item.getCreatetime(),
                    "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            time = item.getCreatetime();
        }

        String size;
        try {
            // The size is parsed as a byte count and formatted. A non-numeric value falls back to
            // the raw string.
            size = StringUtil.formatFileSize(Long.parseLong(item.getFilesize()));
        } catch (Exception e) {
            size = item.getFilesize();
        }

        // The fileDetail field is reused across calls and overwritten each time before it is
        // placed in the bundle.
        fileDetail.setFileName(item.getTitle());
        fileDetail.setFileExt(item.getExt());
        fileDetail.setFileSize(size);
        fileDetail.setTime(time);
        fileDetail.setAddress(item.getPlace());
        fileDetail.setHash(item.getHash());
        Intent intent2 = new Intent();
        intent2.setClass(mActivity, FileDetailActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("filedetail", fileDetail);
        intent2.putExtras(bundle1);
        startActivity(intent2);
    }

    /**
     * Opens CopyFolderActivity for the item at mPosition, passing its phid and its extension under
     * the key type.
     */
    public void copy() {
        ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C10");
        Intent i = new Intent();
        i.setClass(mActivity, CopyFolderActivity.class);
        Bundle b = new Bundle();
        b.putString("phid", item.getPhid());
        b.putString("type", item.getExt());
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Opens ImagePreviewActivity with the item's view URL under imgPreviewUrl.
     */
    public void chakan() {
        ItemPhoto item = mItemList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C4");

        Intent cIntent = new Intent();
        cIntent.setClass(mActivity, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgPreviewUrl", item.getViewfileurl());
        cIntent.putExtras(bundle);
        startActivity(cIntent);
    }

    /**
     * Pull-down always reloads page 1 with type 1, which replaces the list instead of appending to
     * it.
     */
    private class SwipeOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mCurrentPage = 1;
            loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
        }
    }

    private class SwipeOnLoadListener implements SwipeRefreshLayout.OnLoadListener {

        @Override
        public void onLoad() {
            // Moves ahead one page only while it stays within pagecount. For example, with
            // pagecount 3 and current page 3, the value becomes 4, fails the check, shows the end
            // toast and is set back to 3.
            mCurrentPage++;
            if (mCurrentPage <= pagecount) {
                loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 2);
            } else {
                ToastUtil.superToastAdvanced4Center(mActivity, "已经到底了", -1, -1);
                mCurrentPage--;

            }
        }
    }

    /**
     * Stores the tapped position first, because both branches read it.
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("item点击点击点击==========");
            mPosition = position;

            // In mode 1 a tap shares at once with type 1 and swaps the row's info icon. In any
            // other mode it opens the preview.
            if (yuehou == 1) {
                MobclickAgent.onEvent(getActivity(), "SHAYH");
                yuehoujifen(mPosition);
                ((ImageView)view.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);
            } else {
                chakan();
            }
        }


    }

    /**
     * The action sheet opens only in mode 0. Returning true in every mode consumes the long-press,
     * so no normal tap follows it.
     */
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");
            if (yuehou == 0) {
                mPosition = position;

                // Collapses the second row left open by an earlier use of the more button, so the
                // sheet always opens with one row.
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
                popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                ((ImageView) view.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);
            }
            return true;
        }
    }

    /**
     * Routes broadcasts from other components to the same actions the list offers, using the
     * position extra as the item index.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops an ordered broadcast from reaching lower-priority receivers after this one.
            abortBroadcast();
            // A missing extra reads as 0, the first item.
            int pos = intent.getIntExtra("position", 0);
            // Every action except refresh needs an index inside the current list. For example,
            // with 5 items a position of 5 or -1 is ignored.
            if (!intent.getAction().equals("com.yyhz.zhenzheng.PHOTO_REFRESH") && (pos < 0 || pos >= mItemList.size())) return;
            if (intent.getAction().equals("com.yyhz.zhenzheng.PHOTO_REFRESH")) {
                mCurrentPage = 1;
                loadData(ZZApplication.gUserLoginSuccess.getUserid(), mCurrentPage, 1);
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_PC")) {
                // Sets mPosition first because chakan reads the item from it.
                mPosition = intent.getIntExtra("position", 0);
                chakan();
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.YUEHOUJIFEN_PC")) {
                // Passes the position directly and leaves mPosition unchanged.
                yuehoujifen(intent.getIntExtra("position", 0));
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_PC")) {
                // Opens the action sheet the same way a long-press does, but without checking
                // yuehou and without changing a row icon.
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
                popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.DOWNLOAD_PC")) {
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.RENAME_PC")) {
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.SHARE_PC")) {
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.DELETE_PC")) {
            }
        }

    }

}
