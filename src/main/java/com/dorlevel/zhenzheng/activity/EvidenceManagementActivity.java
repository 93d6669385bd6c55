/*
 * Shows an evidence list of six fixed category rows followed by one row per cloud folder fetched
 * from the server, and opens the matching screen when a row is tapped. onCreate reads the yuehou
 * extra and calls getCloudFolder, and that request ends in loadData on both success and error;
 * loadData rebuilds the rows and a new adapter from mFolderList. Creating, renaming or deleting a
 * folder sends a GET request and, on its success code, calls getCloudFolder again so the list is
 * redrawn. Both click listeners map positions 0–5 to the fixed rows and positions above 5 to
 * mFolderList at index position − 6, so they must stay in step with the row order in loadData.
 */
package com.dorlevel.zhenzheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ListStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.call.CallFileActivity;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.activity.common.RecycledActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FolderDetailActivity;
import com.dorlevel.zhenzheng.activity.fileupload.LookFileActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.adapter.ItemCommAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.CloudFolder;
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.utils.EditTextUtils;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EvidenceManagementActivity extends BaseActivity {
    /**
     * Mode flag from the launching intent's "yuehou" extra, 0 when absent. A value of 1 changes
     * the title, and every row tap forwards the value to the screen it opens.
     */
    private int yuehou;

    private Activity mActivity;

    /**
     * After onCreate this is the launching intent itself, and every startActivity here reuses it.
     * Extras put for one screen stay on the object and also reach screens started later.
     */
    private Intent mIntent = new Intent();

    /**
     * Long-press menu for the pressed folder, built again on each long press of a folder row.
     */
    private Delivery mDeliveryMenu;

    /**
     * Rows shown by the list. loadData clears and refills it, so its order decides what each click
     * position means.
     */
    private List<ItemComm> mItemComms = new ArrayList<>();

    /**
     * Starts empty and is replaced only by a gettags response with code 248. A failed request or
     * any other code leaves the previous folders in place.
     */
    private List<CloudFolder> mFolderList = new ArrayList<>();

    private ListView mListView;

    /**
     * A new adapter is created by each loadData call; this one is never notified of changes.
     */
    private ItemCommAdapter mAdapter;

    /**
     * Text field of whichever name dialog was opened last. The create and rename dialogs both
     * assign it, and their OK handlers read it when pressed.
     */
    private EditTextUtils ed;

    private TextView navi_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjgl);

        // Status and navigation bars are made translucent so the layout can extend behind them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mActivity = this;

        // The shared mIntent becomes the launching intent, so its original extras travel on to
        // every screen started from here.
        mIntent = getIntent();
        yuehou = mIntent.getIntExtra("yuehou", 0);

        mListView = (ListView) findViewById(R.id.listV_zjgl);
        navi_title = (TextView) findViewById(R.id.navi_title);

        // Only the value 1 changes the title; any other value keeps the title set in the layout.
        if (yuehou == 1) {
            navi_title.setText("选择证据");
        }

        mListView.setOnItemClickListener(new ThisOnItemClickListener());
        mListView.setOnItemLongClickListener(new ThisOnItemLongClickListener());

        // The list has no rows until this request finishes, because both its success and error
        // paths call loadData. getUserid is called on gUserLoginSuccess directly, so a logged-in
        // user must already be set when this screen opens.
        getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
    }

    /**
     * Rebuilds the rows from scratch: six fixed categories at positions 0–5, then the folders in
     * mFolderList order. For example, with 3 folders the list has 9 rows and row 7 shows
     * mFolderList index 1. Both click listeners subtract this fixed count of six.
     */
    private void loadData() {
        mItemComms.clear();
        mItemComms.add(new ItemComm(R.drawable.ico_folder_phone, mActivity.getString(R.string.title_call)));
        mItemComms.add(new ItemComm(R.drawable.ico_folder_scene, mActivity.getString(R.string.title_rec)));
        mItemComms.add(new ItemComm(R.drawable.ico_folder_photo, mActivity.getString(R.string.title_photo)));
        mItemComms.add(new ItemComm(R.drawable.ico_folder_video, mActivity.getString(R.string.title_vcr)));
        mItemComms.add(new ItemComm(R.drawable.ico_folder_page, mActivity.getString(R.string.title_web_save)));
        mItemComms.add(new ItemComm(R.drawable.ico_folder_other, mActivity.getString(R.string.title_local_upload_file)));
        if (mFolderList.size() > 0) {
            for (CloudFolder cloudFolder : mFolderList) {
                mItemComms.add(new ItemComm(R.drawable.ico_folder_custom, cloudFolder.getTagsname()));
            }
        }
        // A fresh adapter is set on every call instead of the old one being updated.
        mAdapter = new ItemCommAdapter(mActivity, mItemComms, R.layout.item_zjgl);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Handles the three toolbar icons by view id; any other id does nothing. The recycle-bin and
     * transfer cases reuse mIntent, so they also carry the launching intent's extras.
     */
    public void onClick_em(View view) {
        switch (view.getId()) {
            case R.id.imgV_add_folder: {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Back and outside touches cannot close the dialog; only its two buttons do.
                builder.setCancelable(false);
                View view1 = View.inflate(mActivity, R.layout.dialog, null);
                ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
                ed.setHint("请输入文件夹名");
                builder.setView(view1);
                builder.setTitle("新建文件夹");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The analytics event is logged on every OK press, even when the name is
                        // then rejected as empty.
                        MobclickAgent.onEvent(mActivity, "CJ");

                        // Names made only of whitespace count as empty. A valid name is sent
                        // trimmed, with its inner spaces kept.
                        if (StringUtil.isEmpty(ed.getText().toString().trim())) {
                            ToastUtil.superToastAdvanced4Center(mActivity, "文件名不能为空", -1, -1);
                        } else {
                            newCreateFolder(ZZApplication.gUserLoginSuccess.getUserid(), ed.getText().toString().trim());
                        }

                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            break;
            case R.id.imgV_recycle_bin:
                MobclickAgent.onEvent(mActivity, "HSZ");
                mIntent.setClass(mActivity, RecycledActivity.class);
                startActivity(mIntent);
                break;
            case R.id.imgV_file_transfer:
                MobclickAgent.onEvent(mActivity, "CS");
                mIntent.setClass(mActivity, DownloadListActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 新建文件夹
     */
    private void newCreateFolder(String userid, final String folderName) {
        // Uri.encode keeps spaces and non-ASCII characters in the folder name valid inside the
        // query string. userid is appended as it is.
        OkGo.get(AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid + "&tagsname=" + Uri.encode(folderName))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(s);
                            String code = jsonObject.get("code").toString();

                            // 241 means created and triggers a full folder reload, 477 means the
                            // name already exists, and any other code is shown as a failure. A
                            // body that is not JSON or has no code key is only logged, and the
                            // user sees no message.
                            switch (code) {
                                case "241":
                                    ToastUtil.superToastAdvanced(mActivity, "文件夹创建成功", -1, -1);

                                    getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
                                    break;
                                case "477":
                                    ToastUtil.superToastAdvanced(mActivity, "文件夹已存在", -1, -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced(mActivity, "文件夹创建失败", -1, -1);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取云文件夹
     */
    private void getCloudFolder(String userid) {
        // A random value in [0, Integer.MAX_VALUE) is appended as the random parameter, so
        // repeated calls for the same user almost never share a URL.
        int i = new Random().nextInt(Integer.MAX_VALUE);
        OkGo.get(AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid + "&random=" + i)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(s);
                            String code = jsonObject.get("code").toString();

                            // On any code other than 248, the earlier mFolderList is kept for the
                            // rebuild below.
                            switch (code) {
                                case "248":
                                    mFolderList = JsonConvertUtil.jsonStr2CloudFolder(s);
                                    break;
                                default:
                                    break;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after every response, parsed or not, so the rows are rebuilt even
                        // when the folder list did not change.
                        loadData();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // After a network error the rows are still built from whatever mFolderList
                        // already holds, so the six fixed categories appear in every case.
                        loadData();
                    }
                });
    }

    /**
     * 删除云文件夹
     */
    private void delCloudFolder(String userid, String ctid) {
        // ctid comes from the long-pressed CloudFolder and identifies the folder to remove on the
        // server.
        OkGo.get(AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=deltags&userid=" + userid + "&ctid=" + ctid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An empty body shows a notice. A body that fails to parse, or has no
                        // code, ends here after logging, without any message.
                        if (StringUtil.isEmpty(s)) {
                            ToastUtil.superToastAdvanced(mActivity, "服务器未返回数据", -1, -1);
                            return;
                        }

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject == null) {
                            return;
                        }

                        String code = null;
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == null) {
                            return;
                        }

                        // 243 means deleted and reloads the folders, 479 shows a failure, and any
                        // other code shows nothing.
                        switch (code) {
                            case "243":
                                ToastUtil.superToastAdvanced(mActivity, "文件夹删除成功", -1, -1);

                                getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
                                break;
                            case "479":
                                ToastUtil.superToastAdvanced(mActivity, "文件夹删除失败", -1, -1);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After a network error the folders are reloaded, so the rows match the
                        // server whether or not the deletion went through.
                        getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
                    }
                });
    }

    /**
     * 文件夹重命名
     */
    private void renameCloudFolder(String userid, String ctid, String tagsname) {
        // ctid selects the folder and the new name is URL-encoded like the one sent on creation.
        OkGo.get(AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=updatetags&userid=" + userid + "&ctid=" + ctid + "&tagsname=" + Uri.encode(tagsname))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Same checks as for deletion: an empty body shows a notice, and an
                        // unparsable body or a missing code ends silently after logging.
                        if (StringUtil.isEmpty(s)) {
                            ToastUtil.superToastAdvanced(mActivity, "服务器未返回数据", -1, -1);
                            return;
                        }

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject == null) {
                            return;
                        }

                        String code = null;
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == null) {
                            return;
                        }

                        // 242 means renamed and reloads the folders, 477 means another folder
                        // already has this name, and any other code shows a generic failure.
                        switch (code) {
                            case "242":
                                ToastUtil.superToastAdvanced(mActivity, "文件夹重命名成功", -1, -1);

                                getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
                                break;
                            case "477":
                                ToastUtil.superToastAdvanced(mActivity, "文件夹重命名失败\n文件名已存在", -1, -1);
                                break;
                            default:
                                ToastUtil.superToastAdvanced(mActivity, "文件夹重命名失败", -1, -1);
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // As with deletion, a network error triggers a reload so the names shown
                        // match the server.
                        getCloudFolder(ZZApplication.gUserLoginSuccess.getUserid());
                    }
                });
    }

    /**
     * Opens the screen for a tapped row. Positions 0–5 follow the order in which loadData adds the
     * fixed rows, and each passes its title resource as naviTitle together with the yuehou flag.
     */
    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            view.getId();

            switch (position) {
                case 0:
                    MobclickAgent.onEvent(mActivity, "MANMGER2");
                    mIntent.setClass(mActivity, CallFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_call);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "MANMGER3");
                    mIntent.setClass(mActivity, RecordFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_rec);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                case 2:
                    MobclickAgent.onEvent(mActivity, "MANMGER4");
                    mIntent.setClass(mActivity, PhotoActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_photo);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                case 3:
                    MobclickAgent.onEvent(mActivity, "MANMGER5");
                    mIntent.setClass(mActivity, VideoFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_vcr);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                case 4:
                    MobclickAgent.onEvent(mActivity, "MANMGER6");
                    mIntent.setClass(mActivity, LookWebSaveActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_web_save);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                case 5:
                    MobclickAgent.onEvent(mActivity, "MANMGER7");
                    mIntent.setClass(mActivity, LookFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_files_upload);
                    mIntent.putExtra("yuehou", yuehou);
                    startActivity(mIntent);
                    break;
                default:
                    // Folder rows fall into this case first, so they log the QTWJ event before the
                    // block below opens them.
                    MobclickAgent.onEvent(mActivity, "QTWJ");
                    break;
            }

            // A row above 5 maps to folder index position − 6; for example, position 8 opens
            // mFolderList index 2. This holds only while mFolderList is still the list that
            // loadData last drew.
            if (position > 5) {
                CloudFolder cloudFolder = mFolderList.get(position - 6);

                mIntent.setClass(mActivity, FolderDetailActivity.class);

                // The folder name, ctid and yuehou are merged into mIntent's extras. Any naviTitle
                // set by an earlier tap on a fixed row is still there.
                Bundle b = new Bundle();
                b.putString("tagsname", cloudFolder.getTagsname());
                b.putString("ctid", cloudFolder.getCtid());
                b.putInt("yuehou",yuehou);
                LogUtil.e(cloudFolder.getCtid().toString());
                mIntent.putExtras(b);

                startActivity(mIntent);
            }
        }
    }

    /**
     * A long press offers rename and delete for folder rows only. Fixed category rows play a short
     * pulse and report the press as not handled.
     */
    private class ThisOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Returning true for folder rows means the press is consumed, so no normal item click
            // follows. Returning false for fixed rows leaves the press unconsumed.
            boolean result = false;

            if (position > 5) {
                // Final, so the menu and dialog callbacks below can still reach it after this
                // method returns.
                final CloudFolder cloudFolder = mFolderList.get(position - 6);

                // The menu handler matches these exact strings, so renaming a label here means
                // changing the matching case below.
                CharSequence[] LIST_CONTENT = new CharSequence[]{"重命名", "删除"};

                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, LIST_CONTENT);

                // A light material-style list menu that back or an outside touch can close. The
                // accepted item decides the action.
                mDeliveryMenu = PostOffice.newMail(mActivity)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setStyle(new ListStyle.Builder(mActivity)
                                .setDividerHeight(2)
                                .setOnItemAcceptedListener(new ListStyle.OnItemAcceptedListener<CharSequence>() {
                                    @Override
                                    public void onItemAccepted(CharSequence item, int position) {
                                        // The action is chosen by the item's label text, not by
                                        // its index in the menu.
                                        switch (item.toString()) {
                                            case "重命名": {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                builder.setCancelable(false);
                                                View view1 = View.inflate(mActivity, R.layout.dialog, null);
                                                ed = (EditTextUtils) view1.findViewById(R.id.ed_dia);
                                                ed.setHint(mActivity.getString(R.string.msg_rename));
                                                // The field starts with the current name, so an
                                                // unchanged submission can be detected on OK.
                                                ed.setText(cloudFolder.getTagsname());
                                                builder.setView(view1);
                                                builder.setTitle("重命名");
                                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // The request is sent only when the trimmed text is
                                                        // non-empty and differs from the current name. For
                                                        // example, " ab " trims to "ab", which equals a
                                                        // folder already named "ab", so OK just closes the
                                                        // dialog and sends nothing.
                                                        if (!StringUtil.isEmpty(ed.getText().toString().trim()) && !StringUtil.equals(cloudFolder.getTagsname(), ed.getText().toString().trim())) {
                                                            // Every space is removed from the sent name, not
                                                            // only leading and trailing ones. The local
                                                            // CloudFolder keeps its name until the list is
                                                            // reloaded from the server.
                                                            renameCloudFolder(ZZApplication.gUserLoginSuccess.getUserid(),
                                                                    cloudFolder.getCtid(), ed.getText().toString().replace(" ", ""));
                                                        }
                                                    }
                                                });
                                                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                AlertDialog alertDialog = builder.create();
                                                alertDialog.show();
                                            }
                                            break;
                                            case "删除":
                                                // Deletion starts as soon as the menu item is
                                                // accepted.
                                                delCloudFolder(ZZApplication.gUserLoginSuccess.getUserid(), cloudFolder.getCtid());
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                                .build(adapter))
                        .build();

                // Shown through the platform fragment manager returned by getFragmentManager.
                mDeliveryMenu.show(getFragmentManager());

                result = true;
            } else {
                // A 300 ms pulse plays on the pressed row as the only response for fixed rows.
                YoYo.with(Techniques.Pulse).
                        duration(300).
                        playOn(view);
            }

            return result;
        }
    }
}
