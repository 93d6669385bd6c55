/*
 * Builds the home screen: an eight-entry grid of feature shortcuts, a three-image slider that
 * opens web pages and, when a stored flag allows, a pull-down gesture that launches a capture
 * shortcut. A pull runs pullDownRealize after 200 ms; on first use it first asks the user to pick
 * photo, recording or video and stores that choice under "pullDownShortcut". Photo and video
 * captures are started for a result. They share the static AppConfig.CURRENT_FILE_NAME and
 * CURRENT_FILE_PATH with onActivityResult, which hashes the captured file and saves a DBFileEntity
 * row. Every screen change reuses the single mIntent field.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.WebSaveActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.BarristerAdvisoryActivity;
import com.dorlevel.zhenzheng.activity.call.CallDialActivity;
import com.dorlevel.zhenzheng.activity.call.VerifyBenjiActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewActivity;
import com.dorlevel.zhenzheng.activity.fileupload.FileUploadActivity;
import com.dorlevel.zhenzheng.activity.gongzhengchu.GongzhengFirstActivity;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.record.RecordActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.adapter.ItemCommAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 主页面
 */
public class MainHomeFragment extends BaseFargment implements BaseSliderView.OnSliderClickListener {

    private View mRootView;
    private Activity mActivity;

    private GridView mGridV;

    private List<ItemComm> mItemCommList;
    private ListAdapter mAdapter;
    /**
     * One Intent shared by every launch in this class. setClass only swaps the target, so extras
     * put by an earlier launch are still attached. The "jpg" and "mp4" shortcut branches replace
     * it with a fresh capture Intent.
     */
    private Intent mIntent = new Intent();

    private SliderLayout mSliderLayout;

    private PtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the "photo" preference to false each time the fragment is created.
        SPUtil.putBoolen(getActivity(), "photo", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        mActivity = getActivity();

        mGridV = (GridView) mRootView.findViewById(R.id.gridV_main);
        // Pressed cells are highlighted with grey_50 instead of the default selector.
        mGridV.setSelector(new ColorDrawable(getResources().getColor(R.color.grey_50)));
        mGridV.setOnItemClickListener(new GridVOnItemClickListener());
        mGridV.setVerticalScrollBarEnabled(true);
        mGridV.setSmoothScrollbarEnabled(true);

        // Order matters: GridVOnItemClickListener switches on position. Indexes 0 to 7 are call,
        // recording, video, photo, file upload, web save, lawyer consult and gongzheng. Reordering
        // or inserting here needs the same change in onItemClick.
        mItemCommList = new LinkedList<>();
        mItemCommList.add(new ItemComm(R.drawable.ic_tel, mActivity.getString(R.string.title_call)));
        mItemCommList.add(new ItemComm(R.drawable.ic_record, mActivity.getString(R.string.title_rec)));
        mItemCommList.add(new ItemComm(R.drawable.ic_video, mActivity.getString(R.string.title_vcr)));
        mItemCommList.add(new ItemComm(R.drawable.ic_photo, mActivity.getString(R.string.title_photo)));
        mItemCommList.add(new ItemComm(R.drawable.ic_files_upload, mActivity.getString(R.string.title_files_upload)));
        mItemCommList.add(new ItemComm(R.drawable.ic_web_save, mActivity.getString(R.string.title_web_save)));
        mItemCommList.add(new ItemComm(R.drawable.icon_p2_22x, mActivity.getString(R.string.title_lawyer_consult)));
        mItemCommList.add(new ItemComm(R.drawable.gongzheng2x, mActivity.getString(R.string.title_gongzheng)));
        mAdapter = new ItemCommAdapter(mActivity, mItemCommList, R.layout.item_main_girdview);
        mGridV.setAdapter(mAdapter);

        //过渡页
        mSliderLayout = (SliderLayout) mRootView.findViewById(R.id.slider_home);
        mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Slides advance automatically every 4000 ms.
        mSliderLayout.setDuration(4000);
        mSliderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends analytics event "M2" when the slider itself is clicked. Clicks on a single
                // slide go to onSliderClick.
                MobclickAgent.onEvent(mActivity, "M2");
            }
        });

        // Keys "1" to "3" become each slide's "index" bundle value, which onSliderClick switches
        // on.
        HashMap<String,Integer> file_maps = new HashMap<String,Integer>();
        file_maps.put("1", R.drawable.rotate_pic1);
        file_maps.put("2", R.drawable.rotate_pic2);
        file_maps.put("3", R.drawable.rotate_pic3);

        //添加过渡页内容
        for(String name : file_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(mActivity);

            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // The bundle must exist before getBundle() is written to here and read back in
            // onSliderClick.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("index", name);

            mSliderLayout.addSlider(textSliderView);
        }

        // Pull-down is wired only while this preference is true, and an unset value counts as
        // true. When false, mPtrFrame stays null and no refresh handler is installed.
        if (SPUtil.getBoolen(mActivity, "ECDFA6F9CB9260B1", true)){
            pullDownShortInit();
        }

        MobclickAgent.onEvent(mActivity, "MainPage");

        return mRootView;
    }

    /**
     * 快捷功能设置初始化
     */
    private void pullDownShortInit() {
        StoreHouseHeader header = new StoreHouseHeader(mActivity);
        // The header animates the strings of R.array.zhenzheng as its pull graphic.
        header.initWithStringArray(R.array.zhenzheng);
        header.setPadding(0, 20, 0, 20);

        mPtrFrame = (PtrFrameLayout) mRootView.findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it follow pull progress as well as being
        // displayed.
        mPtrFrame.addPtrUIHandler(header);
        // Touch events are swallowed while a refresh runs, so the grid cannot be tapped
        // mid-shortcut.
        mPtrFrame.setInterceptEventWhileWorking(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the content cannot scroll up any further, so
                // normal scrolling of the grid is not hijacked.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // Work runs 200 ms after the refresh begins. refreshComplete at the end runs
                // whether or not a shortcut fires, so the header always collapses.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With AppConfig.IS_KUAIJIE false, a pull does nothing but complete.
                        if (AppConfig.IS_KUAIJIE){
                            MobclickAgent.onEvent(mActivity, "M1");

                            // First-use flag, true when unset. Only pullDownRealize clears it.
                            // Cancelling the dialog leaves it true, so the next pull asks again.
                            boolean PDSIsFirst = SPUtil.getBoolen(mActivity, "14DBF9C0C363EC9B", true);
                            if (PDSIsFirst){
                                ToastUtil.superToastAdvanced(mActivity, R.string.pds_first_hint, -1, -1);
                                // Each of the three buttons stores one shortcut code and then runs
                                // it at once: negative gives "jpg" (photo), neutral gives "mp3"
                                // (recording) and positive gives "mp4" (video).
                                final Delivery delivery = PostOffice.newMail(mActivity)
                                        .setThemeColor(R.color.blue_500)
                                        .setDesign(Design.MATERIAL_LIGHT)
                                        .setTitle("快捷功能")
                                        .setMessage("请选择一个默认功能作为下拉快捷，以后可在设置中修改")
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .showKeyboardOnDisplay(true)
                                        .setButtonTextColor(DialogInterface.BUTTON_NEGATIVE, R.color.red_500)
                                        .setButtonTextColor(DialogInterface.BUTTON_NEUTRAL, R.color.blue_500)
                                        .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.green_500)
                                        .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pds_photo, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SPUtil.putString(mActivity, "pullDownShortcut", "jpg");
                                                pullDownRealize();
                                                dialog.dismiss();
                                            }
                                        })
                                        .setButton(DialogInterface.BUTTON_NEUTRAL, R.string.pds_rec, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SPUtil.putString(mActivity, "pullDownShortcut", "mp3");
                                                pullDownRealize();
                                                dialog.dismiss();
                                            }
                                        })
                                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.pds_vcr, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SPUtil.putString(mActivity, "pullDownShortcut", "mp4");
                                                pullDownRealize();
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();
                                // Shown through the fragment manager, so the dialog follows the
                                // fragment lifecycle.
                                delivery.show(getFragmentManager());
                            }else {
                                pullDownRealize();
                            }
                        }

                        // Uses the field rather than frame. Both refer to the same layout, since
                        // this handler is only installed after mPtrFrame is assigned.
                        mPtrFrame.refreshComplete();
                    }
                }, 200);

            }
        });
    }

    /**
     * 执行下拉快捷方式
     */
    private void pullDownRealize() {
        // Clearing the first-use flag here means any path that runs a shortcut stops the chooser
        // dialog from appearing again.
        SPUtil.putBoolen(mActivity, "14DBF9C0C363EC9B", false);
        // Defaults to "jpg" when nothing is stored. A stored value other than the three codes
        // matches no case and does nothing.
        String pds = SPUtil.getString(mActivity, "pullDownShortcut", "jpg");
        switch (pds) {
            case "jpg":
                ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_pds_into_photo, -1, -1);
                // The current millisecond count becomes the shared file name. For name "123" the
                // path is the photo folder followed by "123.jpg". onActivityResult reads both
                // statics later.
                AppConfig.CURRENT_FILE_NAME = "" + System.currentTimeMillis();
                AppConfig.CURRENT_FILE_PATH = ZZApplication.getPhotoFolder() + AppConfig.CURRENT_FILE_NAME + ".jpg";
                Uri uri = Uri.fromFile(new File(AppConfig.CURRENT_FILE_PATH));
                mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
                // EXTRA_OUTPUT makes the camera write the full image to CURRENT_FILE_PATH. The
                // result handler therefore reads that file, not the returned data.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mIntent.putExtra("return-data", true);
                startActivityForResult(mIntent, AppConfig.REQUEST_CODE_IMG_CAMERA);
                break;

            case "mp3":
                ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_pds_into_rec, -1, -1);
                mIntent.setClass(mActivity, RecordActivity.class);
                // Recording is launched without a result. Saving it is left to RecordActivity.
                startActivity(mIntent);
                break;

            case "mp4":
                ToastUtil.superToastAdvanced4Center(mActivity, R.string.hint_pds_into_vcr, -1, -1);
                AppConfig.CURRENT_FILE_NAME = "" + System.currentTimeMillis();
                // The path is fixed before launch, but the video camera is not given EXTRA_OUTPUT.
                // onActivityResult copies the recorded file to this .3gp path instead.
                AppConfig.CURRENT_FILE_PATH = ZZApplication.getVideoFolder() + AppConfig.CURRENT_FILE_NAME + ".3gp";
                mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Quality 0 requests low-quality video.
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // Request code 1005 is matched by the video case in onActivityResult.
                startActivityForResult(mIntent, 1005);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both cases depend on CURRENT_FILE_NAME and CURRENT_FILE_PATH still holding the values
        // set when the capture was launched.
        switch (requestCode) {
            case AppConfig.REQUEST_CODE_IMG_CAMERA:            //拍照
                if (resultCode == Activity.RESULT_OK) {
                    File file = new File(AppConfig.CURRENT_FILE_PATH);

                    DBFileEntity fileEntity = new DBFileEntity();
                    fileEntity.setFid(AppConfig.CURRENT_FILE_NAME);
                    // Size is stored as a string of file.length(). That is 0 if the camera wrote
                    // nothing.
                    fileEntity.setSize(""+file.length());
                    fileEntity.setSuffix("jpg");
                    // The display name is built by formatting the millisecond file name with the
                    // pattern "M月d日 HH点m分".
                    fileEntity.setName(StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
                    fileEntity.setAddress(ZZApplication.gCurrentAddress);

                    // Stores 1 under a key made of display name plus size, marking this capture in
                    // preferences.
                    SPUtil.putInt(mActivity, fileEntity.getName()+fileEntity.getSize(), 1);

                    InputStream in;
                    try {
                        in = new FileInputStream(file);
                        // The SHA-1 is computed by streaming the whole file. On IOException the
                        // hash stays unset and the row is still saved.
                        fileEntity.setHash(DigestUtils.sha1Hex(in));
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // The database is opened with element [1] then element [0] of getLocalDBInfo()
                    // as the next two arguments. The video case opens it the same way.
                    DbUtils dbUtils = DbUtils.create(
                            mActivity,
                            ZZApplication.getLocalDBInfo()[1],
                            ZZApplication.getLocalDBInfo()[0]
                    );

                    try {
                        // A failed save shows an error toast instead of the "saved" toast below.
                        dbUtils.saveBindingId(fileEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                        ToastUtil.superToastAdvanced(mActivity, "保存失败", -1, -1);
                        // This break leaves the switch, skipping the success toast, but control
                        // still reaches the super call at the end of the method.
                        break;
                    }

                    ToastUtil.superToastAdvanced(mActivity, R.string.hint_photo_have_been_saved, -1, -1);


                }

                break;
            case 1005: // 获取视频
                if (resultCode == Activity.RESULT_OK) {
                    // The video result arrives as a content Uri in data, which is queried for the
                    // file's real path.
                    Uri uriVideo = data.getData();
                    Cursor cursor = mActivity.getContentResolver().query(uriVideo, null, null, null, null);
                    if (cursor.moveToNext()) {
                        //数据库里面的文件地址
                        String strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                        //将录下的视频另存为 .3gp 文件
                        FileUtil.copyFile(strVideoPath, AppConfig.CURRENT_FILE_PATH);

                        //删除原文件
                        FileUtil.deleteFile(strVideoPath, false);


                        File file = new File(AppConfig.CURRENT_FILE_PATH);

                        DBFileEntity fileEntity = new DBFileEntity();
                        fileEntity.setFid(AppConfig.CURRENT_FILE_NAME);
                        fileEntity.setSize(""+file.length());
                        fileEntity.setSuffix("3gp");
                        fileEntity.setName(StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
                        // Unlike the photo row, video rows also get an empty recordtime, isshow 1
                        // and creattime equal to the millisecond name.
                        fileEntity.setRecordtime("");
                        fileEntity.setAddress(ZZApplication.gCurrentAddress);
                        fileEntity.setIsshow(1);
                        fileEntity.setCreattime(AppConfig.CURRENT_FILE_NAME);


                        SPUtil.putInt(mActivity, fileEntity.getName()+fileEntity.getSize(), 1);

                        InputStream in;
                        try {
                            in = new FileInputStream(file);
                            fileEntity.setHash(DigestUtils.sha1Hex(in));
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        DbUtils db = DbUtils.create(
                                mActivity,
                                ZZApplication.getLocalDBInfo()[1],
                                ZZApplication.getLocalDBInfo()[0]
                        );

                        try {
                            // A failed insert here is only logged; no toast is shown either way.
                            db.saveBindingId(fileEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
                break;
        }

        // Called for every request code, after any local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 轮播图点击事件
     * @param baseSliderView
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {
        // Appending "" turns the bundle value into a String. A missing "index" becomes "null",
        // which matches no case.
        String index = baseSliderView.getBundle().get("index")+ "";
        switch (index){
            case "1":
                mIntent.setClass(mActivity, WebViewActivity.class);
                // Each slide opens WebViewActivity with a page URL built on APP_URL_PREFIX and a
                // title for the navigation bar.
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX+"index.php?m=onepage&a=index&a=introduction");
                mIntent.putExtra("naviTitle", "简介");
                startActivity(mIntent);
                break;
            case "2":
                mIntent.setClass(mActivity, WebViewActivity.class);
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX+"index.php?m=onepage&a=index&a=help");
                mIntent.putExtra("naviTitle", "帮助");
                startActivity(mIntent);
                break;
            case "3":
                mIntent.setClass(mActivity, WebViewActivity.class);
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX+"index.php?m=onepage&a=index&a=comproblem");
                mIntent.putExtra("naviTitle", "常见问题");
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops whatever service Intent is held in AppConfig.service when this fragment is
        // destroyed.
        if (AppConfig.service != null){
            getActivity().stopService(AppConfig.service);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("MainHomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainHomeFragment");
    }

    /**
     * 主页面大菜单按钮点击事件
     *
     */
    private class GridVOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Plays a 300 ms pulse on the tapped cell before navigating.
            YoYo.with(Techniques.Pulse).duration(300).playOn(view);
            ItemComm item = mItemCommList.get(position);
            switch (position) {
                case 0:
                    // Calling needs a login. Without one, a hint shows for 2000 ms and the login
                    // screen opens.
                    if (ZZApplication.isLogin()){
                        // as on the new home: no bound number yet goes to VerifyBenjiActivity first
                        if (SPUtil.getString(mActivity, "benjiphone", "").equals("")) {
                            mIntent.setClass(mActivity, VerifyBenjiActivity.class);
                        } else {
                            mIntent.setClass(mActivity, CallDialActivity.class);
                        }
                        startActivity(mIntent);
                    }else {
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_call_could_no_login, 2000, -1);
                        mIntent.setClass(mActivity, LoginActivity.class);
                        startActivity(mIntent);
                    }
                    break;
                case 1:
                    mIntent.setClass(mActivity, RecordFileActivity.class);
                    // naviTitle is passed as a string resource id (an int), not as text.
                    mIntent.putExtra("naviTitle", R.string.title_rec);
                    startActivity(mIntent);
                    break;
                case 2:
                    mIntent.setClass(mActivity, VideoFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_vcr);
                    startActivity(mIntent);
                    break;
                case 3:
                    mIntent.setClass(mActivity, PhotoActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_photo);
                    startActivity(mIntent);
                    break;
                case 4:
                    // File upload, web save and lawyer consult all follow the same pattern: open
                    // the feature when logged in, otherwise show their own hint and open
                    // LoginActivity.
                    if (ZZApplication.isLogin()){
                        mIntent.setClass(mActivity, FileUploadActivity.class);
                        startActivity(mIntent);
                    }else {
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_user_local_file_no_login, 2000, -1);
                        mIntent.setClass(mActivity, LoginActivity.class);
                        startActivity(mIntent);
                    }
                    break;
                case 5:
                    if (ZZApplication.isLogin()){
                        mIntent.setClass(mActivity, WebSaveActivity.class);
                        startActivity(mIntent);
                    }else {
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_web_save_no_login, 2000, -1);
                        mIntent.setClass(mActivity, LoginActivity.class);
                        startActivity(mIntent);
                    }

                    break;
                case 6:
                    if (ZZApplication.isLogin()){
                        mIntent.setClass(mActivity, BarristerAdvisoryActivity.class);
                        startActivity(mIntent);
                    }else {
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_barr_save_no_login, 2000, -1);
                        mIntent.setClass(mActivity, LoginActivity.class);
                        startActivity(mIntent);
                    }

                    break;
                case 7:
                    // Logs event "GZ" and opens the gongzheng flow without any login check.
                    MobclickAgent.onEvent(mActivity, "GZ");
                    mIntent.setClass(mActivity, GongzhengFirstActivity.class);
                    startActivity(mIntent);
                    break;
                // Positions outside 0 to 7 do nothing.
                default:
                    break;
            }
        }
    }
}
