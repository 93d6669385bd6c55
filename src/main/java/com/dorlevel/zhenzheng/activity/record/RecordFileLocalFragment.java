/*
 * Lists the locally recorded mp3 files stored in the xUtils database. It lets the user play,
 * rename, delete, inspect or upload each one. onCreateView does a one-time folder scan into
 * lstFile, merges the new rows into the database, and binds mFileList to the ListView; onResume
 * reloads that list from the database. Item taps, long presses and the two broadcasts handled by
 * MyReceiver store the chosen row in mPosition, and the popup menu actions then read that index.
 * Uploading runs in two steps: judgeIsFull asks the server about space and hash, and only its
 * "243" reply leads to loadSecond posting the file.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.adapter.ItemFileListAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地录音文件列表
 *
 */
public class RecordFileLocalFragment extends Fragment {

    private View mRootView;
    private Activity mActivity;
    private ItemFileListAdapter mAdapter;
    private ListView mListView;
    private TextView txtVBtn;
    /**
     * Progress dialog for the multipart POST in loadSecond; it is created anew in each request's
     * onStart and dismissed on every reply or failure path.
     */
    private ProgressDialog mProgressUpLoad;
    /**
     * 录音文件后缀
     */
    public static final String _SUFFIX = ".mp3";
    /**
     * Entities built by GetFiles during the first-run scan; onCreateView adds only the ones whose
     * fid is not yet in the database.
     */
    private List<DBFileEntity> lstFile = new ArrayList<>();
    /**
     * Intent reused by chakan for every playback launch; putExtras merges into the same extras, so
     * each call overwrites the previous path, type and position keys.
     */
    private Intent mIntent = new Intent();
    /**
     * 文件列表数据
     */
    private List<DBFileEntity> mFileList = new ArrayList<>();
    /**
     * Bottom menu with the upload, rename, detail and delete buttons, shown on long press or on a
     * POP_PL broadcast.
     */
    private PopupWindow popupWindow1;
    private LinearLayout popup1;
    /**
     * Created in onCreateView from the application's local database info, with index 1 passed as
     * the name and index 0 as the directory argument.
     */
    private DbUtils mDbUtils;
    private ImageView upload, rename, detail, delete;
    /**
     * Index into mFileList of the row the user last picked; upLoad, rename, delete, detail and
     * chakan all read it, so one of the click paths must set it before a menu action runs.
     */
    private int mPosition;
    /**
     * Holds the dialog built by the latest rename, delete or remark edit; each of them reassigns
     * it before showing.
     */
    private Delivery mDeliveryMenu, mDeliveryProp;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two calls must stay paired
     * so the receiver is not registered twice or leaked.
     */
    private MyReceiver myReceiver;
    /**
     * Lets other components, such as list row views, open a recording or its menu by broadcasting
     * the row position, without going through the ListView listeners.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a play request, the row is first checked, then stored as the selection, and its
            // counter in shared preferences, keyed by name plus size, is reset to 0 before
            // playback opens, as in the item click path.
            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_PL")) {
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                mPosition = position;
                SPUtil.putInt(mActivity, mFileList.get(mPosition).getName() + mFileList.get(mPosition).getSize(), 0);
                chakan();
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_PL")) {
                // A missing extra defaults to 0. That is a valid index whenever the list has rows,
                // so a malformed broadcast still acts on the first entry.
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                mPosition = position;
                popupWindow1.setFocusable(true);
                // The popup gets a background drawable together with outside-touchable so that a
                // touch outside it dismisses it; the dismiss listener then refreshes the list.
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(mListView,
                        Gravity.BOTTOM, 0, 0);
            }
        }

        /**
         * Bounds check against the current list, so a stale position sent after a delete or reload
         * is ignored rather than indexing past the end.
         */
        private boolean isValidPosition(int position) {
            return mFileList != null && position >= 0 && position < mFileList.size();
        }
    }

    /**
     * Single instance filled and serialized again by every detail call, so each launch carries
     * only the most recent file's values.
     */
    private FileDetail fileDetail = new FileDetail();

    Thread myThread01;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_file_list_local, container, false);
        mActivity = getActivity();
        //菜单布局页面
        popup1 = (LinearLayout) inflater.inflate(R.layout.pop_local_filelist, null);
        // The popup buttons come from the inflated menu layout, so they have to be looked up
        // before setPopClick attaches their handlers.
        upload = (ImageView) popup1.findViewById(R.id.upload);
        delete = (ImageView) popup1.findViewById(R.id.delete);
        rename = (ImageView) popup1.findViewById(R.id.rename);
        detail = (ImageView) popup1.findViewById(R.id.detail);
        popupWindow1 = new PopupWindow(popup1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setPopClick();
        // Registration happens per view creation; onDestroyView undoes it.
        registerMsg();

        /**
         * 第一次启动应用程序时扫描文件
         */
        if ((SPUtil.getBoolen(mActivity, AppConfig.RW, true)) == true) {
            // The flag is cleared before the scan begins, so the scan runs at most once, even if
            // it fails partway.
            SPUtil.putBoolen(mActivity, AppConfig.RW, false);
            // This only fills lstFile; nothing is written to the database until mDbUtils exists a
            // few lines below.
            GetFiles(ZZApplication.getRecordFolder(), "mp3", true);
        }
        mListView = (ListView) mRootView.findViewById(R.id.listV_file_list_local);
        mListView.setOnItemClickListener(new ThisOnItemClickListener());
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());
        // The database handle must be created before the query and merge below; GetFiles above
        // does not touch it.
        mDbUtils = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        /**
         * 添加判断，是否显示文件
         */
        try {
            // Only rows with suffix "mp3" and isshow 1 are listed, sorted by fid with the
            // descending flag set, so a hidden row stays in the database but off the list.
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "mp3")
                    .and("isshow", "=", "1").orderBy("fid", true));
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

        //添加文件到数据库
        for (int i = 0; i < lstFile.size(); i++) {
            try {
                // A scanned file is inserted only when no row already has its fid. For example, a
                // rescanned "123456.mp3" whose fid "123456" is already stored is skipped, which
                // keeps edited names and remarks.
                if (mDbUtils.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", lstFile.get(i).getFid())) == null) {
                    // The entity joins the in-memory list as well, so it shows up without a second
                    // query.
                    mFileList.add(lstFile.get(i));
                    mDbUtils.saveBindingId(lstFile.get(i));
                    LogUtil.e("添加");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // The adapter also receives the ListView itself, besides the data.
        mAdapter = new ItemFileListAdapter(getActivity(), mFileList, mListView);
        mListView.setAdapter(mAdapter);
        txtVBtn = (TextView) mRootView.findViewById(R.id.txtV_button);
        txtVBtn.setText(R.string.func_rec);
        txtVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is started for a result, but nothing here handles it; the list
                // picks up new recordings when onResume reloads from the database.
                startActivityForResult(new Intent(mActivity, RecordActivity.class), 0);
            }
        });
        MobclickAgent.onEvent(mActivity, "R1");
        return mRootView;
    }

    /**
     * Every menu action closes the popup after it starts its work; each action reads the row from
     * mPosition.
     */
    private void setPopClick() {
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoad();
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
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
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

        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Asks the adapter to rebind the rows, so the highlighted icon set on the pressed
                // row during the long press is replaced by whatever the adapter binds.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both actions share one receiver. The receiver is registered on the hosting activity, not the
     * fragment, so it outlives configuration of individual views only until onDestroyView.
     */
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_PL");
        filter.addAction("com.yyhz.zhenzheng.POP_PL");
        mActivity.registerReceiver(myReceiver, filter);
    }




    @Override
    public void onResume() {
        try {
            // Reloading here, with a fresh adapter, brings in rows added or changed by other
            // screens (for example a new recording from RecordActivity) without any explicit
            // refresh message.
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class)
                    .where("suffix", "=", "mp3")
                    .and("isshow", "=", "1").orderBy("fid", true));
            mAdapter = new ItemFileListAdapter(getActivity(), mFileList, mListView);
            mListView.setAdapter(mAdapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Matches the registerReceiver in onCreateView; if this call were skipped, the receiver
        // would stay registered on the activity after the view is gone.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * Item长按事件监听
     */
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");
            // The long-pressed row becomes the target of whichever menu button is tapped next.
            mPosition = position;
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAtLocation(mListView,
                    Gravity.BOTTOM, 0, 0);
            ((ImageView) view.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);
            // Returning true consumes the long press, so the item click listener does not also
            // fire and open playback.
            return true;
        }
    }

    /**
     * fun_id 1 edits the remark of fileEntity in a text dialog, and fun_id 2 shows it read-only;
     * any other value only rebuilds the adapter.
     */
    private void showMenu(final int fun_id, DBFileEntity fileEntity, final int position) {
        switch (fun_id) {
            case 1:
                MobclickAgent.onEvent(mActivity, "R7");
                mDeliveryProp = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_modify_remark)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(mActivity)
                                .setHint(mActivity.getString(R.string.msg_modify_remark))
                                .setText(fileEntity.getRemark())
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        // An empty input leaves the remark unchanged. Other input
                                        // is trimmed and written to the database row matched by
                                        // fid.
                                        if (!StringUtil.isEmpty(text)) {
                                            fileEntity.setRemark(text.trim());
                                            try {
                                                mDbUtils.update(fileEntity, WhereBuilder.b("fid", "=", fileEntity.getFid()));
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                })
                                .build())
                        .build();
                mDeliveryProp.show(getFragmentManager());

                break;
            case 2:
                MobclickAgent.onEvent(mActivity, "R8");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                // A null remark shows a fixed placeholder message; otherwise the text shown is the
                // remark of the list entry at position.
                if (fileEntity.getRemark() == null) {
                    builder1.setMessage("暂无备注");
                } else {
                    builder1.setMessage(mFileList.get(position).getRemark());// 设置内容
                }
                builder1.setTitle("备注");
                builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.create().show();// 显示对话框
                break;

        }
        // Runs right after the dialog is shown, not after the user answers, so an edited remark
        // appears in the list only on a later refresh such as onResume.
        mAdapter = new ItemFileListAdapter(getActivity(), mFileList, mListView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 上传文件第一步入口
     *
     * @param fileEntity
     */
    private void upLoad(DBFileEntity fileEntity) {
        // Passes the stored size string as it is; judgeIsFull rewrites it to bytes when it carries
        // an "M" suffix. The server type is "tape".
        LogUtil.e("上传录音大小单位" + fileEntity.getSize());
        judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(),
                fileEntity.getSize(), fileEntity.getHash(), "tape", mActivity, fileEntity);
    }

    /**
     * 上传文件第二步
     *
     * @param fileEntity
     */
    public void loadSecond(final DBFileEntity fileEntity) {
        // The path is built from the record folder plus fid plus ".mp3", the same rule chakan and
        // delete use, so a file renamed on disk can no longer be found.
        File file = new File(ZZApplication.getRecordFolder() + fileEntity.getFid() + _SUFFIX);
        if (file.exists() == false) {
            LogUtil.superToast(mActivity, "文件读取失败", -1, -1);
        } else {
            // All metadata goes in one multipart POST; empty remark, playremark and title are sent
            // as "" rather than left out.
            String url = AppConfig.APP_URL_PREFIX + "index.php?m=tape&c=app&a=addtape";
            RequestParams params = new RequestParams();//转化参数
            params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
            params.addBodyParameter("remark", StringUtil.isEmpty(fileEntity.getRemark()) ? "" : fileEntity.getRemark());
            params.addBodyParameter("playremark", StringUtil.isEmpty(fileEntity.getPlayremark()) ? "" : fileEntity.getPlayremark());
            LogUtil.e("", "===========上传备注===========" + fileEntity.getPlayremark());
            params.addBodyParameter("title", StringUtil.isEmpty(fileEntity.getName()) ? "" : fileEntity.getName());
            // The file mark joins the user id and the fid directly, for example user "7" and fid
            // "123456" give "7123456".
            params.addBodyParameter("filemark", ZZApplication.gUserLoginSuccess.getUserid() + fileEntity.getFid());
            params.addBodyParameter("place", fileEntity.getAddress());
            params.addBodyParameter("ycreatetime", StringUtil.formatDateTimeMillis2Str(fileEntity.getFid(), "yyyy-MM-dd-HH:mm"));
            // The decibel value comes from shared preferences under the key size plus creattime,
            // defaulting to 0. This is a different key from the name-plus-size counter reset on
            // click.
            params.addBodyParameter("decibel", "" + SPUtil.getInt(mActivity, fileEntity.getSize() + fileEntity.getCreattime(), 0));
            params.addBodyParameter("uploadeplace", ZZApplication.gCurrentAddress);
            params.addBodyParameter("longitude", "" + ZZApplication.longitude);
            params.addBodyParameter("latitude", "" + ZZApplication.latitude);
            params.addBodyParameter("mac", AppConfig.getWifiMAC(mActivity));
            // Adding a File as a body parameter turns the request into a file upload, which is
            // what makes onLoading report progress.
            params.addBodyParameter("tape", file);
            // The start time is sent in whole seconds; for example 1234567 ms becomes 1234.
            long time1 = System.currentTimeMillis() / 1000;
            params.addBodyParameter("starttime", "" + time1);
            LogUtil.e("" + time1);
            params.addBodyParameter("dBArr", fileEntity.getFenbei());

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // Built here and not earlier, so the dialog appears only once the request
                    // actually starts; the empty cancel listener means a cancel only closes the
                    // dialog and does not stop the upload.
                    mProgressUpLoad = new ProgressDialog(mActivity);
                    mProgressUpLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    mProgressUpLoad.setTitle("文件上传");
                    mProgressUpLoad.setMessage("文件上传");
                    mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressUpLoad.setMax(100);
                    mProgressUpLoad.setCanceledOnTouchOutside(false);
                    mProgressUpLoad.show();

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading) {
                        mProgressUpLoad.setMessage("正在上传中……");
                        // Percentage of bytes sent, multiplied before dividing so that integer
                        // division does not drop it to 0; for example 512 of 2048 gives 51200 /
                        // 2048 = 25.
                        int progress = (int) ((current * 100) / total);
                        mProgressUpLoad.setProgress(progress);
                    } else {
                        mProgressUpLoad.setMessage("等待上传");
                        int progress = (int) ((current * 100) / total);
                        mProgressUpLoad.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // If the body is not valid JSON, the object stays empty, so the "code" lookup
                    // below throws, code stays "" and the default failure branch runs.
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
                    // "230" means success and "487" means the server already has the file; any
                    // other code, or a missing one, counts as failure. Every branch dismisses the
                    // progress dialog.
                    switch (code) {
                        case "230"://上传完成
                            ToastUtil.superToastAdvanced4Center(mActivity, "上传完成", -1, -1);
                            mProgressUpLoad.dismiss();
                            // Other screens listening for this action can reload their lists after
                            // an upload succeeds; this fragment does not handle that action
                            // itself.
                            Intent intnet = new Intent("com.yyhz.zhenzheng.RECORD_REFRESH");
                            mActivity.sendBroadcast(intnet);
                            break;
                        case "487"://文件已存在
                            ToastUtil.superToastAdvanced4Center(mActivity, "文件已存在", -1, -1);
                            mProgressUpLoad.dismiss();
                            break;
                        default:
                            LogUtil.superToast(mActivity, "文件上传失败", -1, -1);
                            mProgressUpLoad.dismiss();
                            break;
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.e(msg);
                    // Dismissed before the toast, so the dialog never stays up after a network
                    // error.
                    mProgressUpLoad.dismiss();
                    ToastUtil.superToastAdvanced(mActivity, "上传失败", -1, -1);
                }

            });
        }

    }

    /**
     * 上传文件第一步
     *
     * @param userid
     * @param filesize
     * @param hash
     * @param type
     * @param context
     */
    public void judgeIsFull(String userid, String filesize, String hash, String type, final Context context, final DBFileEntity fileEntity) {
        // Turns a megabyte string into bytes by dropping the last character. For example "2.5M"
        // gives 2.5 × 1024 × 1024 = "2621440.0". A plain byte count, such as the one GetFiles
        // stores, is sent unchanged; a string starting with "M" is also left as it is.
        if (filesize.indexOf("M")>0) {
            filesize = "" + Float.valueOf(filesize.substring(0, filesize.length() - 1)) * 1024 * 1024;

        }
        LogUtil.e("", "===========userid==============" + userid);
        LogUtil.e("", "===========filesize==============" + filesize);
        LogUtil.e("", "===========hash==============" + hash);
        LogUtil.e("", "===========type==============" + type);
        // The values are added to the query string without encoding, so they have to be URL-safe
        // as they stand.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=public_userspace&userid=" + userid +
                "&filesize=" + filesize + "&hash=" + hash + "&type=" + type;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("", "================responseInfo==========" + responseInfo.result);
                    String code = new JSONObject(responseInfo.result).get("code").toString();
                    LogUtil.e("", "================code==========" + code);
                    // Only "243" moves on to loadSecond and the real upload. "442" and "441" stop
                    // with a message, and any other code stops with a generic one.
                    switch (code) {
                        case "442":
                            ToastUtil.superToastAdvanced4Center(context, R.string.wenjian_cunzai, -1, -1);
                            break;
                        case "243":
                            ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_weiman, -1, -1);
                            loadSecond(fileEntity);
                            break;
                        case "441":
                            ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_yiman, -1, -1);
                            break;
                        default:
                            ToastUtil.superToastAdvanced4Center(context, "返回码不正确", -1, -1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure on the space check ends the upload with a toast.
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                ToastUtil.superToastAdvanced4Center(context, "上传失败", -1, -1);
            }
        });
    }

    /**
     * 文件扫描
     *
     * @param Path        路径
     * @param Extension   后缀名
     * @param IsIterative 是否进入下层文件夹
     */
    public void GetFiles(String Path, String Extension, boolean IsIterative) {
        // Recursion starts from this listing. Each subfolder passes the same extension and flag
        // down.
        File[] files = new File(Path).listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {

                DBFileEntity dbfile = new DBFileEntity();

                // Compares the end of the path with the extension, without a dot, so "mp3" also
                // matches a name such as "xmp3"; files that don't match are passed over.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {  //判断扩展名

                    // The fid is the file name minus its last four characters, ".mp3"; for example
                    // "123456.mp3" gives "123456". The creation time and display name reuse it as
                    // a millisecond timestamp.
                    dbfile.setFid(f.getName().substring(0, f.getName().length() - 4));//设置fid
                    dbfile.setSize(f.length() + "");//设置大小
                    dbfile.setSuffix("mp3");//设置后缀名
                    dbfile.setIsshow(1);//设置显示
                    dbfile.setFenbei("@");
                    dbfile.setPlayremark("");
                    dbfile.setRecordtime("");
                    dbfile.setAddress("");
                    dbfile.setRemark("");
                    dbfile.setCreattime(f.getName().substring(0, f.getName().length() - 4));
                    dbfile.setName(StringUtil.formatDateTimeMillis2Str(f.getName().substring(0, f.getName().length() - 4), "M月d日 HH点m分"));
                    InputStream in = null;
                    try {
                        in = new FileInputStream(f);
                        // The SHA-1 hex of the whole file content is later sent to the server for
                        // the duplicate check. If reading fails, the hash stays unset and the
                        // entity is still listed.
                        String isha = DigestUtils.sha1Hex(in);
                        dbfile.setHash(isha);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    lstFile.add(dbfile);
                    LogUtil.e("文件信息" + dbfile.getName() + dbfile.getFid() + dbfile.getSize() + dbfile.getSuffix());
                    LogUtil.e("存一张图片");
                }

                // With IsIterative false, the loop stops after the first regular file it meets,
                // whether or not that file matched.
                if (!IsIterative) break;
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                // Folders whose path contains "/." (hidden folders) are skipped; any other folder
                // is scanned recursively with the same arguments.
                GetFiles(f.getPath(), Extension, IsIterative);
            }
        }
    }

    /**
     * Item点击事件监听
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The ListView position maps straight to mFileList, which holds because the adapter
            // was built on that same list.
            DBFileEntity fileEntity = mFileList.get(position);
            SPUtil.putInt(mActivity, fileEntity.getName() + fileEntity.getSize(), 0);
            mPosition = position;
            chakan();//查看
        }
    }

    /**
     * 上传当前选中的文件
     */
    public void upLoad() {
        // Reads the row chosen by the last long press or POP_PL broadcast. Without a login, no
        // request is sent.
        DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "R10");
        if (ZZApplication.isLogin()) {
            upLoad(fileEntity);
        } else {
            ToastUtil.superToastAdvanced4Center(mActivity, "上传失败,请先登录", -1, -1);
        }
    }

    /**
     * 显示详情
     */
    public void detail() {
        // The time is formatted from creattime; if formatting throws, the raw creattime string is
        // shown instead.
        DBFileEntity fileEntity = mFileList.get(mPosition);
        String time = "";
        MobclickAgent.onEvent(mActivity, "R9");
        try {
            time = StringUtil.formatDateTimeMillis2Str(fileEntity.getCreattime(), "yyyy-MM-dd HH:mm");
            // A formatted time equal to this fixed string is shown as blank.
            if (time.equals("1970-01-01 08:00")) {
                time = "";
            }
        } catch (Exception e) {
            time = fileEntity.getCreattime();
        }

        LogUtil.e("================本地录音文件大小===========" + fileEntity.getSize());
        String size = "";
        try {
            // A plain byte count is formatted for display; a size that does not parse as a long,
            // such as "2.5M", is shown as it is stored.
            size = StringUtil.formatFileSize(Long.parseLong(fileEntity.getSize()));
        } catch (Exception e) {
            size = fileEntity.getSize();
        }

        fileDetail.setFileName(fileEntity.getName());
        // The extension field also carries the maximum decibel, read from the same
        // size-plus-creattime preference key that loadSecond uploads.
        fileDetail.setFileExt((fileEntity.getSuffix() + "     最大分贝" + SPUtil.getInt(mActivity, fileEntity.getSize() + fileEntity.getCreattime(), 0)));
        fileDetail.setFileSize(size);
        fileDetail.setTime(time);
        fileDetail.setAddress(fileEntity.getAddress());
        fileDetail.setHash(fileEntity.getHash());
        Intent intent2 = new Intent();
        intent2.setClass(mActivity, FileDetailActivity.class);
        Bundle bundle3 = new Bundle();
        // FileDetail is sent as a Serializable extra under the key "filedetail", which is what
        // FileDetailActivity reads.
        bundle3.putSerializable("filedetail", fileDetail);
        intent2.putExtras(bundle3);
        startActivity(intent2);//启动详情界面
    }

    /**
     * 重命名
     */
    public void rename() {
        // The entity is held as final so the text callback can update it after the dialog closes.
        // The new name is stored in the database only; the file on disk keeps its fid-based name.
        final DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "R6");
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_rename)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .showKeyboardOnDisplay(true)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setStyle(new EditTextStyle.Builder(mActivity)
                        .setHint(mActivity.getString(R.string.msg_rename))
                        .setText(fileEntity.getName())
                        .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                            @Override
                            public void onAccepted(String text) {
                                // The input is trimmed before the emptiness check, so a name of
                                // only spaces is rejected with a toast and the old name stays.
                                if (!StringUtil.isEmpty(text.trim())) {
                                    fileEntity.setName(text.trim());

                                    try {
                                        mDbUtils.update(fileEntity, WhereBuilder.b("fid", "=", fileEntity.getFid()));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.superToastAdvanced4Center(mActivity, "重命名不能为空", -1, -1);
                                }
                            }
                        })
                        .build())
                .build();
        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * 删除
     */
    public void delete() {
        // Captures the entity at the moment the dialog opens. The list removal in the confirm
        // handler, however, uses mPosition as it is when OK is tapped.
        DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "R13");
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
                .setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
                .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The audio file is removed before the database row. The list entry goes
                        // away only if the database delete does not throw.
                        FileUtil.deleteFile(ZZApplication.getRecordFolder() + fileEntity.getFid() + _SUFFIX, false);

                        try {
                            mDbUtils.delete(fileEntity);
                            // Removing from mFileList in place and notifying the adapter updates
                            // the view without a reload, since the adapter shares this list.
                            mFileList.remove(mPosition);
                            mAdapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                })
                .setShouldProperlySortButtons(false)
                .build();
        mDeliveryProp.show(getFragmentManager());

    }

    /**
     * 查看
     */
    public void chakan() {
        // Shared by the item click and the CHAKAN_PL broadcast, both of which set mPosition first.
        DBFileEntity fileEntity =mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "R5");
        // Rows with suffix "m4a" get a message saying they were recorded on Apple devices and
        // should be played there, and are not opened; any other suffix goes to the player.
        if(fileEntity.getSuffix().equals("m4a")){
            ToastUtil.superToastAdvanced4Center(mActivity,"该文件为苹果设别录制，请使用苹果设备进行播放",-1,-1);
        }else {
            mIntent.setClass(mActivity, PlayRecord.class);
            Bundle bundle = new Bundle();
            // The path sent to the player uses the same folder-plus-fid-plus-".mp3" rule as upload
            // and delete.
            bundle.putString("path", ZZApplication.getRecordFolder() + fileEntity.getFid() + _SUFFIX);
            bundle.putString("type", "local");
            // The position is passed along so the player can refer back to this row in the list.
            bundle.putInt("position", mPosition);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }

    }

}
