/*
 * Lists the call recordings kept in the app's call folder, merging rows stored in a local xUtils
 * database with wav and mp3 files found on disk, and lets the user play, rename, delete or inspect
 * each one. onCreateView scans the folder into lstFile, loads the shown database rows into
 * mFileList, saves any scanned file whose fid has no row yet, and binds mFileList to an
 * ItemFileListAdapter; onResume rebuilds that list. A tap, a long press or a broadcast stores the
 * row index in mPosition. chakan, rename, delete and detail all read mFileList at that index, so
 * mPosition must be set before any of them runs.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.record.RecordPlayAudioActivity;
import com.dorlevel.zhenzheng.adapter.ItemFileListAdapter;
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

/**
 * 本地通话文件列表界面
 */
public class CallFileLocalFragment extends Fragment {

    private View mRootView;
    private ListView mListView;

    /**
     * Filled by GetFiles with one entity per matching file on disk; it is only appended to and
     * never cleared.
     */
    private List<DBFileEntity> lstFile = new ArrayList<>();
    private Intent mIntent;
    private Activity mActivity;
    public static final String _SUFFIX = ".wav"; // 查找文件名后缀
    private DbUtils mDbUtils;
    /**
     * The rows the list view shows, and the list that mPosition indexes; onCreateView and onResume
     * both replace it with a new list and then build a new adapter around it.
     */
    private List<DBFileEntity> mFileList = new ArrayList<>();
    private ItemFileListAdapter mAdapter;
    private Delivery mDeliveryMenu;
    /**
     * Holds the most recent rename, remark or delete dialog built with PostOffice.
     */
    private Delivery mDeliveryProp;
    /**
     * Index into mFileList of the row the next action applies to; item taps, long presses and both
     * broadcasts set it.
     */
    private int mPosition;

    /**
     * One object is reused for every detail request; detail overwrites its fields and sends it
     * serialized to FileDetailActivity.
     */
    private FileDetail fileDetail = new FileDetail();

    private TextView txtV_button;

    private LinearLayout popup1;
    private ImageView upload, delete, rename, detail;
    private PopupWindow popupWindow1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_file_list_local_call,
                container, false);
        mActivity = getActivity();

        // The popup layout is inflated without a parent so the PopupWindow can host it; its upload
        // button is hidden, which leaves the delete, rename and detail actions.
        popup1 = (LinearLayout) inflater.inflate(R.layout.pop_local_filelist, null);
        upload = (ImageView) popup1.findViewById(R.id.upload);
        upload.setVisibility(View.GONE);
        delete = (ImageView) popup1.findViewById(R.id.delete);
        rename = (ImageView) popup1.findViewById(R.id.rename);
        detail = (ImageView) popup1.findViewById(R.id.detail);
        popupWindow1 = new PopupWindow(popup1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dismiss listener set here uses mAdapter, which is only created further down; the
        // popup is opened only by the long-click listener and by the receiver.
        setPopClick();

        // The receiver is registered on the activity and unregistered in onDestroyView, so each
        // creation of the view must be paired with one destruction.
        registerMsg();
        // Both scans add to lstFile one entity per matching file under the call folder, descending
        // into subfolders whose path has no "/." segment.
        GetFiles(ZZApplication.getCallFolder(), "wav", true);
        GetFiles(ZZApplication.getCallFolder(), "mp3", true);

        mIntent = new Intent();
        mListView = (ListView) mRootView
                .findViewById(R.id.listV_file_list_local_call);

        txtV_button = (TextView) mRootView.findViewById(R.id.txtV_button);
        txtV_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored benjiphone value is required before dialing; an empty or absent value
                // (the default is "") sends the user to verification first.
                if (SPUtil.getString(mActivity, "benjiphone", "").equals("")) {
                    /** 跳转到认证本机号码界面 */
                    mIntent.setClass(getActivity(), VerifyBenjiActivity.class);
                    startActivity(mIntent);
                } else {
                    /** 跳转到拨打电话界面 */
                    mIntent.setClass(getActivity(), CallDialActivity.class);
                    startActivity(mIntent);
                }
            }
        });

        mListView.setOnItemClickListener(new ThisOnItemClickListener());
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListner());

        // mDbUtils must exist before the queries below and before onResume, which reuses it.
        mDbUtils = DbUtils.create(mActivity,
                ZZApplication.getLocalDBInfo()[1],
                ZZApplication.getLocalDBInfo()[0]);

        try {
            // Only rows flagged isshow = 1 are loaded, wav rows first, ordered by fid with the
            // descending flag set; on a DbException mFileList keeps its previous value.
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class)
                    .where("suffix", "=", "wav")
                    .and("isshow","=","1")
                    .orderBy("fid", true));


        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

        // mp3 rows are loaded into a separate list and merged into mFileList by the fid check
        // further down.
        List<DBFileEntity> mpList = new ArrayList<>();
        try {
            mpList = mDbUtils.findAll(Selector.from(DBFileEntity.class)
                    .where("suffix", "=", "mp3")
                    .and("isshow","=","1")
                    .orderBy("fid", true));


        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }


        // Each scanned file whose fid has no row yet is appended to the shown list and inserted,
        // so a recording found on disk gets a row with isshow 1 the first time the view is built.
        // For example, 123456.wav gets fid 123456; if a row with that fid already exists, even one
        // with isshow 0, nothing is added. saveBindingId also writes the generated id back into
        // the entity.
        for (int i=0; i<lstFile.size(); i++){
            try {
                DBFileEntity fileEntity1 = mDbUtils.findFirst(Selector.from(DBFileEntity.class)
                        .where("fid", "=", lstFile.get(i).getFid()));
                if (fileEntity1 == null){
                    mFileList.add(lstFile.get(i));
                    mDbUtils.saveBindingId(lstFile.get(i));
                    LogUtil.e("添加");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // The same fid check runs for the mp3 rows; a DbException on one row skips only that row.
        for (int i=0; i<mpList.size(); i++){
            try {
                DBFileEntity fileEntity1 = mDbUtils.findFirst(Selector.from(DBFileEntity.class)
                        .where("fid", "=", mpList.get(i).getFid()));
                if (fileEntity1 == null){
                    mFileList.add(mpList.get(i));
                    mDbUtils.saveBindingId(mpList.get(i));
                    LogUtil.e("添加");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }


        // The adapter is built around the merged list and is also given the ListView.
        mAdapter = new ItemFileListAdapter(mActivity,
                mFileList, mListView);
        mListView.setAdapter(mAdapter);

        // Reports the Umeng analytics event P3 each time the view is created.
        MobclickAgent.onEvent(mActivity, "P3");

        return mRootView;
    }

    /**
     * Each popup action works on the row at mPosition and then dismisses the popup, which triggers
     * the adapter refresh set below.
     */
    private void setPopClick(){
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
                // Every dismissal, whether from an action or from an outside touch, redraws the
                // list from mAdapter's current data.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both actions carry a row index in the extra "position": CHAKAN_PL plays that row and POP_PL
     * opens the action popup for it. mActivity must already be set, which onCreateView does before
     * calling this.
     */
    public void registerMsg(){
        myReceiver = new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.yyhz.zhenzheng.CHAKAN_PL");
        filter.addAction("com.yyhz.zhenzheng.POP_PL");
        mActivity.registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration made in onCreateView, so the activity does
        // not keep a receiver tied to a destroyed view.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reload covers the shown wav rows and the shown mp3 rows whose file is in the call
        // folder.
        try {
            mFileList = mDbUtils.findAll(Selector.from(DBFileEntity.class)
                    .where("suffix", "=", "wav")
                    .and("isshow","=","1")
                    .orderBy("fid", true));
            for (DBFileEntity mp3 : mDbUtils.<DBFileEntity>findAll(Selector.from(DBFileEntity.class)
                    .where("suffix", "=", "mp3")
                    .and("isshow","=","1")
                    .orderBy("fid", true))) {
                // The mp3 check tests the path callFolder + fid + ".mp3", the same layout that
                // chakan and delete build; a row whose file is gone stays in the database but is
                // not shown.
                if (new File(ZZApplication.getCallFolder() + mp3.getFid() + ".mp3").exists()) {
                    mFileList.add(mp3);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

        // Unlike onCreateView, this pass only appends scanned files that have no row and does not
        // save them, so they are shown without getting a row.
        for (int i=0; i<lstFile.size(); i++){
            try {
                DBFileEntity fileEntity1 = mDbUtils.findFirst(Selector.from(DBFileEntity.class)
                        .where("fid", "=", lstFile.get(i).getFid()));
                if (fileEntity1 == null){
                    mFileList.add(lstFile.get(i));
                    LogUtil.e("添加");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A fresh adapter is built because mFileList now points to a new list object.
        mAdapter = new ItemFileListAdapter(mActivity,
                mFileList, mListView);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Type 2 opens a text dialog to edit the remark, type 3 shows the remark read-only, and any
     * other type does nothing.
     */
    private void showMenu(int type, final DBFileEntity fileEntity, final int position) {
        switch (type) {
            case 2:
                MobclickAgent.onEvent(mActivity, "P7");
                mDeliveryProp = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_modify_remark)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(DialogInterface.BUTTON_POSITIVE,
                                R.color.blue_500)
                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                })
                        .setStyle(new EditTextStyle.Builder(mActivity)
                                .setHint(mActivity.getString(R.string.msg_modify_remark))
                                .setText(fileEntity.getRemark())
                                .setOnTextAcceptedListener(
                                        new EditTextStyle.OnTextAcceptedListener() {
                                            @Override
                                            public void onAccepted(String text) {
                                                // The entity is changed before the update, so it
                                                // keeps the new remark in memory even if the update
                                                // throws.
                                                if (!StringUtil.isEmpty(text)) {
                                                    fileEntity.setRemark(text.trim());
                                                    try {
                                                        mDbUtils.update(fileEntity,
                                                                WhereBuilder.b("fid", "=", fileEntity.getFid()));
                                                    } catch (DbException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }).build())
                        .build();
                mDeliveryProp.show(getFragmentManager());
                break;
            case 3:
                AlertDialog.Builder builder = new  AlertDialog.Builder(mActivity);
                // The null test reads the entity that was passed in, but the message reads
                // mFileList at position, so position must index that same row.
                if (fileEntity.getRemark() == null) {
                    builder.setMessage(R.string.msg_zanwu_remark);
                } else {
                    builder.setMessage(mFileList.get(position).getRemark());
                }
                builder.setTitle(R.string.remark);
                builder.setPositiveButton(R.string.close, new  DialogInterface.OnClickListener() {
                    public  void  onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }

    }

    /**
     * A tap stores the row index and plays that row right away.
     */
    private class ThisOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPosition = position;
            chakan();
        }

    }

    /**
     * A long press stores the row index, opens the action popup at the bottom of the list and
     * switches the row's imgV_photo_info icon to the highlighted image; returning true consumes
     * the press, so no tap follows it.
     */
    private  class ThisOnItemLongClickListner implements
            AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.e("===========长按长按长按长按==========");
            mPosition = position;
            // Setting a background drawable together with outside touch lets a touch outside the
            // popup dismiss it, which fires the adapter refresh.
            popupWindow1.setFocusable(true);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            ((ImageView)view.findViewById(R.id.imgV_photo_info)).setImageResource(R.drawable.listp_ad_extend_hl2x);


            return true;
        }
    }


    /**
     * A missing "position" extra defaults to 0, and an index outside mFileList is dropped before
     * mPosition changes.
     */
    public  class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yyhz.zhenzheng.CHAKAN_PL")) {
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                mPosition = position;
                // Before playing, the preference keyed by the row's name followed by its size is
                // reset to 0; for example, name "abc" and size "2048" give the key "abc2048".
                SPUtil.putInt(mActivity,
                        mFileList.get(mPosition).getName() + mFileList.get(mPosition).getSize(),
                        0);
                chakan();
            }
            else if (intent.getAction().equals("com.yyhz.zhenzheng.POP_PL")){
                int position = intent.getIntExtra("position", 0);
                if (!isValidPosition(position)) {
                    return;
                }
                // POP_PL opens the same popup as a long press but leaves the row icon unchanged.
                mPosition = position;
                popupWindow1.setFocusable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setTouchable(true);
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
            }

        }
    }

    private MyReceiver myReceiver;

    /**
     * Guards broadcast indexes: returns false when the list is null, when the index is negative,
     * or when it is at or past the list's size.
     */
    private boolean isValidPosition(int position) {
        return mFileList != null && position >= 0 && position < mFileList.size();
    }

    /**
    *按条件得到文件列表
    */
    public void GetFiles(String Path, String Extension, boolean IsIterative)
    //搜索目录，扩展名，是否进入子文件夹
    {
        // Path must name a readable directory, because listFiles returns null otherwise and the
        // loop reads its length.
        File[] files = new File(Path).listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[ i ];
            if (f.isFile()) {
                //文件
                DBFileEntity dbfile = new DBFileEntity();
                // The test compares the path's last characters, so "wav" matches names ending in
                // "wav" with or without a dot. The fid always drops four characters, which is a
                // dot plus a three-letter extension; for example, 123456.mp3 with Extension "mp3"
                // gives "123456" as the fid, the creattime and the source of the name.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) // 判断扩展名
                {
                    dbfile.setFid(f.getName().substring(0, f.getName().length()-4));
                    dbfile.setSize(""+f.length());
                    dbfile.setSuffix(Extension);
                    dbfile.setIsshow(1);
                    dbfile.setCreattime(f.getName().substring(0,f.getName().length()-4));
                    // The display name is the fid read as a millisecond time and formatted with
                    // the pattern M月d日 HH点m分.
                    dbfile.setName(StringUtil.formatDateTimeMillis2Str(
                            f.getName().substring(0,f.getName().length()-4), "M月d日 HH点m分"));
                    InputStream in = null;
                    try {
                        in = new FileInputStream(f);
                        // The SHA-1 of the file's content is stored as the hash; if reading fails,
                        // the hash is left unset but the entity is still added.
                        dbfile.setHash(DigestUtils.sha1Hex(in));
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
                    LogUtil.e("文件信息"+dbfile.getName()+dbfile.getFid()+dbfile.getSize()+dbfile.getSuffix());
                    LogUtil.e("存一张图片");
                }
                // With IsIterative false the loop stops after the first regular file, whether or
                // not it matched.
                if (!IsIterative)
                    break;
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                GetFiles(f.getPath(), Extension, IsIterative);
        }
    }

    public void upLoad(){

    }
    /**
     * 显示文件详情
     */
    public void detail() {

        // Reads the row at mPosition, which the caller must have set to a valid index.
        final DBFileEntity fileEntity = mFileList.get(mPosition);

        MobclickAgent.onEvent(mActivity, "P8");

        String time, size;
        try {
            time = StringUtil.formatDateTimeMillis2Str(fileEntity.getCreattime(),
                    "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            time = fileEntity.getCreattime();
        }
        // If the stored size is not a number, parsing throws and the raw stored string is shown
        // instead.
        try {
            size = StringUtil.formatFileSize(Long.parseLong(fileEntity.getSize()));
        } catch (Exception e) {
            size = fileEntity.getSize();
        }
        fileDetail.setFileName(fileEntity.getName());
        fileDetail.setFileExt(fileEntity.getSuffix());
        fileDetail.setFileSize(size);
        fileDetail.setTime(fileEntity.getCreattime());
        // The address shown is a string resource, not the file's path.
        fileDetail.setAddress(mActivity.getString(R.string.local_call_address));
        fileDetail.setHash(fileEntity.getHash());

        Intent intent = new Intent();
        intent.setClass(mActivity, FileDetailActivity.class);
        Bundle bundle = new Bundle();
        // The FileDetail is sent as a Serializable extra under the key "filedetail".
        bundle.putSerializable("filedetail", fileDetail);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 重命名
     */
    public void rename() {

        final DBFileEntity fileEntity = mFileList.get(mPosition);

        MobclickAgent.onEvent(mActivity, "P6");

        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_rename)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .showKeyboardOnDisplay(true)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE,
                        R.color.blue_500)
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setStyle(new EditTextStyle.Builder(mActivity)
                        .setHint(mActivity.getString(R.string.msg_rename))
                        .setText(fileEntity.getName())
                        .setOnTextAcceptedListener(
                                new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        // The text is trimmed before the empty check, so blank
                                        // input shows a toast and keeps the old name. Otherwise
                                        // only the display name changes; the file on disk and its
                                        // fid stay the same, so playback and deletion still find
                                        // it.
                                        if (!StringUtil.isEmpty(text.trim())) {
                                            fileEntity.setName(text.trim());
                                            try {
                                                mDbUtils.update(fileEntity,
                                                        WhereBuilder.b("fid", "=", fileEntity.getFid()));
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.superToastAdvanced4Center(mActivity,
                                                    "重命名不能为空",
                                                    -1,
                                                    -1);
                                        }
                                    }
                                }).build())
                .build();
        mDeliveryProp.show(getFragmentManager());

    }
    /**
     * 删除
     */
    public void delete() {
        final DBFileEntity fileEntity = mFileList.get(mPosition);

        MobclickAgent.onEvent(mActivity, "P11");

        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_delete)
                .setThemeColor(R.color.app_color)
                .setDesign(Design.MATERIAL_LIGHT)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonTextColor(DialogInterface.BUTTON_POSITIVE,
                        R.color.red_500)
                .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE,
                        R.color.blue_500)
                .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is callFolder + fid + '.' + suffix, the same path
                                // chakan plays; for example, fid 123456 with suffix mp3 gives
                                // callFolder + "123456.mp3".
                                File file = new File(ZZApplication.getCallFolder()+fileEntity.getFid()+'.'+fileEntity.getSuffix());
                                file.exists();
                                LogUtil.e(ZZApplication.getCallFolder()+fileEntity.getFid()+'.'+fileEntity.getSuffix());
                                FileUtil.deleteFile(ZZApplication.getCallFolder()+fileEntity.getFid()+'.'+fileEntity.getSuffix(), false);
                                try {
                                    // The file is deleted before the row. If deleting the row
                                    // throws, the row stays in the database and in the list; on
                                    // success it is removed at mPosition and the adapter redraws.
                                    mDbUtils.delete(fileEntity);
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
     * 播放录音
     */
    public void chakan() {
        // RECORD_AUDIO is requested when it is not granted, but the code does not wait for the
        // answer and starts the player either way.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 1);
        }

        final DBFileEntity fileEntity = mFileList.get(mPosition);

        MobclickAgent.onEvent(mActivity, "P5");

        Intent intent = new Intent();
        intent.setClass(mActivity, RecordPlayAudioActivity.class);
        // The player receives the full path and the display name, and startActivityForResult uses
        // request code 0.
        intent.putExtra("playAudioFilePath", ZZApplication.getCallFolder() + fileEntity.getFid() + '.' + fileEntity.getSuffix());
        intent.putExtra("playAudioFileName", fileEntity.getName());
        this.startActivityForResult(intent, 0);
    }

}
