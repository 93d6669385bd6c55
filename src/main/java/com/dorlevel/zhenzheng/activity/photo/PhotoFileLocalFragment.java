/*
 * Lists locally stored photos from a local database, takes new photos with the camera, and offers
 * preview, rename, delete, detail and upload for a chosen row. onCreateView builds the list from
 * database rows with suffix jpg and merges in files found by a one-time scan of the photo folder.
 * onResume and saveFile2Db reload the list the same way. A tap, a long press or a broadcast stores
 * the row index in mPosition, and the popup buttons then act on mFileList at that index, so the
 * index must be set before any action runs. Uploading takes two network steps: judgeIsFull asks
 * the server about space, and only its success code leads to loadSecond, which posts the file.
 */
package com.dorlevel.zhenzheng.activity.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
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

public class PhotoFileLocalFragment extends Fragment {
    private ListView mListView;
    private View mRootView; // 缓存Fragment view
    /**
     * Entries built by GetFiles during the first-entry folder scan; they are merged into mFileList
     * only when no database row has the same fid.
     */
    private List<DBFileEntity> lstFile = new ArrayList<>();
    /**
     * Created fresh in each upload's onStart and dismissed by every success, failure or
     * parse-error branch of that upload.
     */
    private ProgressDialog mProgressUpLoad = null;
    private LinearLayout popup1;
    private ImageView upload;
    private ImageView rename;
    private ImageView delete;
    private ImageView detail;
    private Activity mActivity;
    private DbUtils mDbUtils;
    /**
     * Backing list of the adapter and the list that every action indexes with mPosition; it is
     * replaced, not cleared, on each reload, so the adapter is rebuilt after each replacement.
     */
    private List<DBFileEntity> mFileList = new ArrayList<DBFileEntity>();
    private ItemFileListAdapter mAdapter;
    /**
     * Row index shared by the click, long-click and broadcast handlers and read by upLoad, rename,
     * delete, detail and chakan.
     */
    private int mPosition;
    /**
     * mDeliveryProp holds whichever dialog was built last (rename, delete or remark edit);
     * mDeliveryMenu is never assigned here.
     */
    private Delivery mDeliveryProp, mDeliveryMenu;
    /**
     * Extension appended to the timestamp name when the camera output path is built.
     */
    public final static String _SUFFIX = ".jpg";
    /**
     * One instance reused by every detail() call; each call overwrites all six fields before
     * sending it.
     */
    private FileDetail fileDetail = new FileDetail();
    private MyReceiver myReceiver;
    private PopupWindow popupWindow1;
    private TextView txtVBtn;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The popup is inflated here with no parent and wrapped in a full-width PopupWindow, so
        // its button listeners can be attached once per view creation.
        mRootView = inflater.inflate(R.layout.fragment_file_list_local, container, false);
        mActivity = getActivity();
        popup1 = (LinearLayout) inflater.inflate(R.layout.pop_local_filelist, null);
        upload = (ImageView) popup1.findViewById(R.id.upload);
        delete = (ImageView) popup1.findViewById(R.id.delete);
        rename = (ImageView) popup1.findViewById(R.id.rename);
        detail = (ImageView) popup1.findViewById(R.id.detail);
        popupWindow1 = new PopupWindow(popup1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setPopClick();
        // Registered here and unregistered in onDestroyView, so each view lifetime owns exactly
        // one receiver.
        registerMsg();

        //首次进入时扫描照片目录下的文件
        if (SPUtil.getBoolen(mActivity, AppConfig.PW, true)) {
            // The flag is cleared before the scan, so the folder is scanned once per stored
            // preference, even if the scan then fails.
            SPUtil.putBoolen(mActivity, AppConfig.PW, false);
            GetFiles(ZZApplication.getPhotoFolder(), "jpg", true);
        }
        // 初始化数据
        mListView = (ListView) mRootView.findViewById(R.id.listV_file_list_local);
        mListView.setOnItemClickListener(new ThisOnItemClickListener());
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

        // The database name and directory come from getLocalDBInfo, index 1 then index 0, as
        // DbUtils.create takes them.
        mDbUtils = DbUtils.create(mActivity, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        try {
            // Loads only jpg rows, ordered by fid with the descending flag set; since fid is the
            // capture time in milliseconds for camera photos, newer photos sort first.
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "jpg").orderBy("fid", true));
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        // findAll can yield null when nothing matches, and a failed query leaves the previous
        // empty list, so this guarantees the adapter gets a non-null list.
        if (mFileList == null) {
            mFileList = new ArrayList<DBFileEntity>();
        }

        // 只添加数据库中尚不存在的文件
        for (int i = 0; i < lstFile.size(); i++) {
            try {
                // A scanned entry is added to both the list and the database only if no row has
                // its fid; for example a scanned 12345.jpg already stored with fid 12345 is
                // skipped, so duplicates are not created.
                if (mDbUtils.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", lstFile.get(i).getFid())) == null) {
                    mFileList.add(lstFile.get(i));
                    mDbUtils.saveBindingId(lstFile.get(i));
                    LogUtil.e("添加");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("", "列表长度" + mFileList.size());
        // The adapter is given the list itself, so later removals from mFileList show after
        // notifyDataSetChanged.
        mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
        mListView.setAdapter(mAdapter);


        txtVBtn = (TextView) mRootView.findViewById(R.id.txtV_button);
        txtVBtn.setText(R.string.func_img);
        txtVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "C3");
                PackageManager pm = mActivity.getPackageManager();
                // Asks the package manager whether this package holds the camera permission; if
                // not, only a toast is shown and no capture starts.
                boolean permission = (pm.checkPermission("android.permission.CAMERA", "com.dorlevel.zhenzheng") == PackageManager.PERMISSION_GRANTED);
                if (permission) {
                    SPUtil.putBoolen(getActivity(), "photo", true);
                    // Sets the shared name and path first, because the capture intent writes to
                    // that path and saveFile2Db later reads the same static fields.
                    getFileNamePath();
                    Uri uri = Uri.fromFile(new File(AppConfig.CURRENT_FILE_PATH));
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // EXTRA_OUTPUT makes the camera app write the full image to the file at the
                    // chosen path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, AppConfig.REQUEST_CODE_IMG_CAMERA);
                } else {
                    ToastUtil.superToastAdvanced(mActivity, "相机功能未开启，请在设置中进行权限许可", -1, -1);
                }
            }
        });
        return mRootView;
    }

    /**
     * Each popup button runs its action on the row at mPosition and then dismisses the popup, and
     * dismissal in turn refreshes the list.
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
                // Rebinding the rows lets the adapter redraw the row whose icon was swapped in
                // onItemLongClick.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Listens for two actions that carry a "position" extra: one opens the preview like a tap, the
     * other opens the popup like a long press.
     */
    public void registerMsg() {
        // 注册广播接受者
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_PL");
        filter.addAction("com.yyhz.zhenzheng.POP_PL");
        mActivity.registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerMsg call in onCreateView; without it the receiver would outlive
        // the view and keep acting on a stale list.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Reloads from the database on every resume, so renames, deletes and new captures are
        // reflected even when made while this fragment was not visible.
        try {
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "jpg").orderBy("fid", true));
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        if (mFileList == null) {
            mFileList = new ArrayList<DBFileEntity>();
        }
        mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
        mListView.setAdapter(mAdapter);
        super.onResume();
    }

    /**
     * Builds the capture name from the current time in milliseconds, for example name 12345 gives
     * the photo folder path plus "12345.jpg".
     */
    private void getFileNamePath() {
        AppConfig.CURRENT_FILE_NAME = System.currentTimeMillis() + "";
        AppConfig.CURRENT_FILE_PATH = ZZApplication.getPhotoFolder() + AppConfig.CURRENT_FILE_NAME + _SUFFIX;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result is handled; a cancelled capture leaves nothing in the
        // database.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConfig.REQUEST_CODE_IMG_CAMERA:
                        // 将FileEntity 存入数据库
                        saveFile2Db();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a database entity for the photo just captured from the static name and path set by
     * getFileNamePath, saves it, then reloads and rebinds the list.
     */
    private void saveFile2Db() {
        File file = new File(AppConfig.CURRENT_FILE_PATH);
        DBFileEntity fileEntity = new DBFileEntity();
        // The fid is the timestamp name without extension, and loadSecond, delete and chakan
        // rebuild the file path from it.
        fileEntity.setFid(AppConfig.CURRENT_FILE_NAME);
        fileEntity.setSize(file.length() + "");
        fileEntity.setSuffix("jpg");
        // The display name is a fixed prefix plus the timestamp formatted with a
        // month-day-hour-minute pattern.
        fileEntity.setName("照片存证" + StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
        fileEntity.setAddress(ZZApplication.gCurrentAddress);
        fileEntity.setIsshow(1);
        fileEntity.setCreattime(AppConfig.CURRENT_FILE_NAME);
        // Stores 1 under a key of name plus size; tapping the row or the preview broadcast later
        // writes 0 under the same key.
        SPUtil.putInt(mActivity, fileEntity.getName() + fileEntity.getSize(), 1);
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The SHA-1 hex digest of the file is stored as its hash and later sent to
                // judgeIsFull; if reading fails the hash stays unset and the entity is still
                // saved.
                fileEntity.setHash(DigestUtils.sha1Hex(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mDbUtils.saveBindingId(fileEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            // If this reload throws, mFileList keeps its old contents and the new photo will only
            // appear after the next reload.
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "jpg").orderBy("fid", true));
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        // 只添加数据库中尚不存在的文件
        for (int i = 0; i < lstFile.size(); i++) {
            try {
                // Same merge as in onCreateView, but matching entries are only appended to the
                // list, not saved to the database.
                if (mDbUtils.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", lstFile.get(i).getFid())) == null) {
                    mFileList.add(lstFile.get(i));
                    LogUtil.e("添加");

                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // 刷新UI
        mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Type 1 opens an editor for the remark of fileEntity, type 2 shows a remark, any other type
     * only rebuilds the adapter.
     */
    private void showMenu(int type, final DBFileEntity fileEntity, final int position) {
        switch (type) {
            case 1:
                // 修改备注
                MobclickAgent.onEvent(mActivity, "C6");
                mDeliveryProp = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_modify_remark)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface pDialog, int pWhich) {
                                pDialog.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface pDialog, int pWhich) {
                                pDialog.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(mActivity)
                                .setHint(mActivity.getString(R.string.msg_modify_remark)).setText(fileEntity.getRemark())
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        // Empty text leaves the remark unchanged; text is checked
                                        // before trimming, so text of only spaces passes and is
                                        // stored as an empty string.
                                        if (!StringUtil.isEmpty(text)) {
                                            fileEntity.setRemark(text.trim());
                                            try {
                                                // The row is matched by fid, so the update reaches
                                                // the stored row even though fileEntity is the
                                                // in-memory list item.
                                                mDbUtils.update(fileEntity, WhereBuilder.b("fid", "=", fileEntity.getFid()));
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                })
                                .build())
                        .build();
                // 显示Mail对象
                mDeliveryProp.show(getFragmentManager());
                break;
            case 2:
                // 查看备注
                MobclickAgent.onEvent(mActivity, "C7");
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
                // The null check looks at fileEntity, while the message shown is the remark of the
                // row at position in mFileList.
                if (fileEntity.getRemark() == null) {
                    builder1.setMessage("暂无备注");
                } else {
                    builder1.setMessage(mFileList.get(position).getRemark());
                }
                builder1.setTitle("备注");
                // 设置BUTTON
                builder1.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                // 用builder1产生ADialog对象，并显示
                builder1.create().show();
                break;
            default:
                break;
        }
        // Rebuilding the adapter here runs as soon as the dialog is shown, before the user accepts
        // any edit.
        mAdapter = new ItemFileListAdapter(mActivity, mFileList, mListView);
        mListView.setAdapter(mAdapter);
    }

    // 上传照片前，先判断
    private void upLoad(DBFileEntity fileEntity) {
        LogUtil.e("大小大小大小大小" + fileEntity.getSize());
        //执行
        judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(), fileEntity.getSize(), fileEntity.getHash(), "photo", mActivity, fileEntity);

    }

    //==============================上传图片===================================
    //第二步，空间未满时上传照片
    public void loadSecond(DBFileEntity fileEntity) {
        // The file to send is rebuilt from fid; if it was removed from disk the upload stops with
        // a toast before any request is made.
        File file = new File(ZZApplication.getPhotoFolder() + fileEntity.getFid() + ".jpg");
        LogUtil.e(ZZApplication.getPhotoFolder() + fileEntity.getFid() + ".jpg");
        if (!file.exists()) {
            LogUtil.superToast(mActivity, "文件读取失败", -1, -1);
            return;
        }

        //上传地址
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=addphoto";
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("place", StringUtil.isEmpty(fileEntity.getAddress()) ? "" : fileEntity.getAddress());
        params.addBodyParameter("remark", StringUtil.isEmpty(fileEntity.getRemark()) ? "" : fileEntity.getRemark());
        params.addBodyParameter("title", StringUtil.isEmpty(fileEntity.getName()) ? "" : fileEntity.getName());
        // filemark joins the user id and fid as strings, for example user id 42 and fid 12345 give
        // "4212345".
        params.addBodyParameter("filemark", ZZApplication.gUserLoginSuccess.getUserid() + fileEntity.getFid());
        // The fid is passed to the formatter as the creation time in milliseconds.
        params.addBodyParameter("ycreatetime", StringUtil.formatDateTimeMillis2Str(fileEntity.getFid(), "yyyy-MM-dd-HH:mm"));
        params.addBodyParameter("photo", file);
        // Start time is sent in whole seconds, for example 12345678 ms becomes 12345.
        long time1 = System.currentTimeMillis() / 1000;
        params.addBodyParameter("starttime", "" + time1);
        LogUtil.e(time1 + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // The progress dialog is created only when the request actually starts, so
                        // onLoading and the result callbacks can rely on it existing.
                        mProgressUpLoad = new ProgressDialog(mActivity);
                        mProgressUpLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
                            // Progress is computed in long arithmetic before the cast, for example
                            // 512 of 2048 bytes gives 100*512/2048 = 25.
                            mProgressUpLoad.setProgress((int) (100L * current / total));
                        } else {
                            mProgressUpLoad.setMessage("等待上传");
                            mProgressUpLoad.setProgress((int) (100L * current / total));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONObject jsonObject = null;
                        try {
                            // A body that is not JSON counts as a failed upload; the dialog is
                            // closed and the method returns before code handling.
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.superToast(mActivity, "文件上传失败", -1, -1);
                            mProgressUpLoad.dismiss();
                            return;
                        }
                        // If the response has no code key, code stays empty and falls to the
                        // default failure branch.
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        switch (code) {
                            case "224":
                                ToastUtil.superToastAdvanced4Center(mActivity, "上传完成", -1, -1);
                                mProgressUpLoad.dismiss();
                                //通知刷新照片列表
                                Intent intnet = new Intent("com.yyhz.zhenzheng.PHOTO_REFRESH");
                                mActivity.sendBroadcast(intnet);
                                break;
                            case "487":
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
                        mProgressUpLoad.dismiss();
                        ToastUtil.superToastAdvanced(mActivity, "上传失败", -1, -1);
                    }
                });
    }

    //第一步，先判断空间,参数：用户ID，文件大小，文件hash，type
    public void judgeIsFull(String userid, String filesize, String hash, String type, final Context context, final DBFileEntity fileEntity) {
        // A size ending in M is turned into bytes, for example "3.5M" becomes 3.5*1024*1024 =
        // 3670016.0 and is sent as "3670016.0"; plain byte counts pass unchanged, and an M at
        // index 0 is not converted.
        if (filesize.indexOf("M") > 0) {
            float filesizeFloat = Float.valueOf(filesize.substring(0, filesize.length() - 1));
            filesizeFloat = (float) (filesizeFloat * 1024 * 1024);
            filesize = filesizeFloat + "";
        }
        LogUtil.e("", "===========userid==============" + userid);
        LogUtil.e("", "===========filesize==============" + filesize);
        LogUtil.e("", "===========hash==============" + hash);
        LogUtil.e("", "===========type==============" + type);

        // All values are concatenated into the query string exactly as given, without encoding.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=public_userspace&userid=" + userid + "&filesize=" + filesize + "&hash=" + hash + "&type=" + type;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = null;
                try {
                    LogUtil.e("", "================responseInfo==========" + responseInfo.result);
                    // A JSON parse error here is only logged, so the user sees no message for a
                    // malformed reply.
                    code = new JSONObject(responseInfo.result).get("code").toString();
                    LogUtil.e("", "================code==========" + code);
                    /*
                     *状态码
					 * 243  空间未满
					 * 441  空间已满
					 * 442  文件已存在
					 */
                    switch (code) {
                        // Only code 243 continues to the upload step. Codes 441 and 442 and any
                        // other code stop with a message, and a network failure shows a toast.
                        case "243":
                            ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_weiman, -1, -1);
                            // Only this branch leads on to loadSecond, which sends the same
                            // entity.
                            loadSecond(fileEntity);
                            break;
                        case "441":
                            ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_yiman, -1, -1);
                            break;
                        case "442":
                            ToastUtil.superToastAdvanced4Center(context, R.string.wenjian_cunzai, -1, -1);
                            break;
                        default:
                            ToastUtil.superToastAdvanced4Center(context, "返回码不正确", -1, -1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                // A network failure of the space check ends the upload with a toast; loadSecond is
                // not called.
                ToastUtil.superToastAdvanced4Center(context, R.string.load_fail, -1, -1);
            }
        });
    }

    /**
     * A tap clears the name-plus-size flag written by saveFile2Db, records the row and opens the
     * preview.
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DBFileEntity fileEntity = mFileList.get(position);
            SPUtil.putInt(mActivity, fileEntity.getName() + fileEntity.getSize(), 0);
            mPosition = position;
            chakan();
        }
    }

    /**
     * A long press records the row, shows the action popup at the bottom of the list and swaps the
     * icon of the pressed row until the popup's dismissal rebinds the list.
     */
    private class ThisOnItemLongClickListner implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");
            mPosition = position;
            popupWindow1.setFocusable(true);
            // A background drawable is set so that, together with outside touch, a tap outside the
            // popup can close it.
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            ImageView img = (ImageView) view.findViewById(R.id.imgV_photo_info);
            img.setImageResource(R.drawable.listp_ad_extend_hl2x);
            // Returning true consumes the event, so the tap listener does not also fire for the
            // same press.
            return true;
        }
    }

    // 遍历目录下的文件
    public void GetFiles(String Path, String Extension, boolean IsIterative) {
        File[] files = new File(Path).listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                DBFileEntity dbfile = new DBFileEntity();
                // Compares the last Extension.length() characters of the path, for example
                // "a/12345.jpg" with "jpg" compares "jpg" and matches.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {
                    // Four characters are dropped from the name to remove a dot and a three-letter
                    // extension, for example "12345.jpg" gives fid "12345".
                    dbfile.setFid(f.getName().substring(0, f.getName().length() - 4));
                    dbfile.setSize(f.length() + "");
                    dbfile.setSuffix("jpg");
                    dbfile.setIsshow(1);
                    dbfile.setCreattime(f.getName().substring(0, f.getName().length() - 4));
                    dbfile.setName(StringUtil.formatDateTimeMillis2Str(f.getName().substring(0, f.getName().length() - 4), "M月d日 HH点m分"));
                    LogUtil.e("照片数据库存储名称" + dbfile.getName());
                    try {
                        InputStream in = new FileInputStream(f);
                        try {
                            // If the file cannot be read the entity is still added without a hash.
                            dbfile.setHash(DigestUtils.sha1Hex(in));
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lstFile.add(dbfile);
                    LogUtil.e("文件信息" + dbfile.getName() + dbfile.getFid() + dbfile.getSize() + dbfile.getSuffix());
                    LogUtil.e("存一张图片");
                }
                if (!IsIterative) {
                    break;
                }
            } else if (f.isDirectory()) {
                // Directories whose path contains "/." are skipped, which excludes dot-named
                // folders and anything beneath them.
                if (f.getPath().indexOf("/.") == -1) {
                    GetFiles(f.getPath(), Extension, IsIterative);
                }
            }
        }
    }

    /**
     * Uploads the row at mPosition only when a user is logged in, because the request needs that
     * user's id.
     */
    public void upLoad() {
        final DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C9");
        if (ZZApplication.isLogin()) {
            upLoad(fileEntity);
        } else {
            ToastUtil.superToastAdvanced4Center(mActivity, "上传失败,请先登录", -1, -1);
        }
    }

    /**
     * Collects display values of the row at mPosition into fileDetail and opens FileDetailActivity
     * with it as a serializable extra.
     */
    public void detail() {
        DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C8");
        String time = "";
        try {
            time = StringUtil.formatDateTimeMillis2Str(fileEntity.getCreattime(), "yyyy-MM-dd HH:mm");
            // A formatted time equal to this fixed string is shown as blank; a creation time that
            // cannot be formatted is shown raw instead.
            if (time.equals("1970-01-01 08:00")) {
                time = "";
            }
        } catch (Exception e) {
            time = fileEntity.getCreattime();
        }
        String size = "";
        try {
            // A size that is not a plain number, for example "3.5M", makes parseLong throw and the
            // stored string is shown as it is.
            size = StringUtil.formatFileSize(Long.parseLong(fileEntity.getSize()));
        } catch (Exception e) {
            size = fileEntity.getSize();
        }
        fileDetail.setFileName(fileEntity.getName());
        fileDetail.setFileExt(fileEntity.getSuffix());
        fileDetail.setFileSize(size);
        fileDetail.setTime(time);
        fileDetail.setAddress(fileEntity.getAddress());
        fileDetail.setHash(fileEntity.getHash());
        LogUtil.e("", "===========place==============" + fileEntity.getAddress());
        Intent intent2 = new Intent();
        intent2.setClass(mActivity, FileDetailActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("filedetail", fileDetail);
        intent2.putExtras(bundle1);
        startActivity(intent2);
    }

    public void rename() {
        final DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C5");
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_rename)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                        // 如果设为“true”，则在显示Dialog时，键盘会自动弹出
                .showKeyboardOnDisplay(true)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                        // 你也可以设置按钮点击事件
                .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.dismiss();
                    }
                })
                .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.cancel();
                    }
                })
                .setStyle(new EditTextStyle.Builder(mActivity)
                        .setHint(mActivity.getString(R.string.msg_rename)).setText(fileEntity.getName())
                        .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                            @Override
                            public void onAccepted(String text) {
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
        // 显示Mail对象
        mDeliveryProp.show(getFragmentManager());
    }

    /**
     * Asks for confirmation, then deletes the row at mPosition from disk, from the database and
     * from the list, in that order.
     */
    public void delete() {
        final DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C12");
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
                .setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
                .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.dismiss();
                    }
                })
                .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        // 删除
                        FileUtil.deleteFile(ZZApplication.getPhotoFolder() + fileEntity.getFid() + ".jpg", false);
                        try {
                            mDbUtils.delete(fileEntity);
                            // Removes by index, relying on mPosition still pointing at fileEntity
                            // when the button is pressed.
                            mFileList.remove(mPosition);
                            mAdapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        pDialog.dismiss();
                    }
                }).setShouldProperlySortButtons(false)
                .build();
        // 显示Mail对象
        mDeliveryProp.show(getFragmentManager());
    }

    //照片预览
    public void chakan() {
        // Opens the image preview for the row at mPosition, passing the full path rebuilt from fid
        // and the .jpg extension.
        final DBFileEntity fileEntity = mFileList.get(mPosition);
        MobclickAgent.onEvent(mActivity, "C4");
        Intent intent = new Intent();
        intent.setClass(mActivity, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imgPreviewUrl", ZZApplication.getPhotoFolder() + fileEntity.getFid() + ".jpg");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Turns broadcasts carrying a row position into the same actions as a tap or a long press on
     * that row.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_PL")) {
                // A missing extra defaults to 0, and positions outside the list are ignored before
                // mPosition is changed.
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                mPosition = position;
                // Clears the same name-plus-size flag as a tap before opening the preview.
                SPUtil.putInt(mActivity, mFileList.get(mPosition).getName() + mFileList.get(mPosition).getSize(), 0);
                chakan();
            } else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_PL")) {
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                mPosition = position;
                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                // Shows the action popup like a long press, but without swapping the row icon.
                popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            }
        }

        private boolean isValidPosition(int position) {
            // Accepts only indexes from 0 to size-1, for example 0 to 2 for three rows; a null
            // list rejects everything.
            return mFileList != null && position >= 0 && position < mFileList.size();
        }
    }
}
