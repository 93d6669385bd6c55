/*
 * Home screen fragment whose image buttons each open another screen, run a camera capture, or send
 * the user to login first. onCreateView inflates the layout, binds the buttons in initView and
 * then attaches the listeners in setAllClick, all of which share one Intent field. The two
 * quick-capture buttons store a file name and path in static AppConfig fields before starting the
 * camera, and onActivityResult reads those same fields back to hash the captured file, save a
 * DBFileEntity row and open the matching file list. Umeng MobclickAgent records button events and
 * the page start and end.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.EvidenceManagementActivity;
import com.dorlevel.zhenzheng.activity.WebSaveActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.BarristerAdvisoryActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.MyLawyer;
import com.dorlevel.zhenzheng.activity.call.CallDialActivity;
import com.dorlevel.zhenzheng.activity.call.CallFileActivity;
import com.dorlevel.zhenzheng.activity.call.VerifyBenjiActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewActivity;
import com.dorlevel.zhenzheng.activity.fileupload.FileUploadActivity;
import com.dorlevel.zhenzheng.activity.gongzhengchu.AgencyNavi;
import com.dorlevel.zhenzheng.activity.introction.MyIntroction;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.me.MyQuestionActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.record.RecordActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.FileUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Fragment behind the home page; every button handler and onActivityResult write to the shared
 * mIntent before starting the next screen.
 */
public class MainHomeFragmentNew extends BaseFargment{
    private View mRootView;
    /**
     * One Intent reused by every handler: each sets its target class and extras on this object,
     * and extras put by an earlier click stay on it unless a later one overwrites them. The quick
     * video and quick photo handlers replace it with a new capture Intent.
     */
    private Intent mIntent;
    private ImageView share;
    private ImageView quick_audio;
    private ImageView quick_video;
    private ImageView quick_phone;
    private ImageView quick_pic;
    private ImageView my_consult;
    private ImageView my_laywer;
    private ImageView audio;
    private ImageView pic;
    private ImageView video;
    private ImageView phone;
    private ImageView pages;
    private ImageView consult;
    private ImageView yuehou;
    private ImageView update,navigation;
    /**
     * Drawable ids handed to MyIntroction as the "imgRes" extra; each handler that uses it builds
     * a new array just before the launch.
     */
    private int[] imgRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager adds the view itself; the result is kept
        // in mRootView for initView to search.
        mRootView = inflater.inflate(R.layout.mainhomefragmentnew,container,false);
        mIntent=new Intent();

        // 设置沉浸式状态栏（透明状态栏和导航栏）
        Window window = getActivity().getWindow();
        // These flags go on the host activity's window, not just this fragment's view, so they
        // affect the whole activity and are added again each time the view is recreated.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initView must run before setAllClick, because the listeners are attached to the fields
        // it fills and those fields are null until then.
        initView();
        setAllClick();
        // Counted once per view creation, which is separate from the page timing pair in onResume
        // and onPause.
        MobclickAgent.onEvent(getActivity(), "MainPage");
        return mRootView;
    }

    /**
     * Attaches one listener to each button. Most follow one of two shapes: a login gate that sends
     * logged-out users to LoginActivity with a toast, or a SharedPreferences flag that picks
     * MyIntroction over the real file screen while it is true.
     */
    private void setAllClick() {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(Integer.MAX_VALUE) returns 0 to 2147483646, appended as the random
                // parameter so the URL usually differs from one click to the next.
                Random random = new Random();
                int randomNum = random.nextInt(Integer.MAX_VALUE);
                mIntent.setClass(getActivity(), WebViewActivity.class);
                mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=onepage&a=index&a=introduction&random=" + randomNum);
                // The title travels as a literal string here, while the file screens below receive
                // a string resource id under the same key.
                mIntent.putExtra("naviTitle", "简介");
                startActivity(mIntent);
            }
        });
        quick_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "FASTR");
                mIntent.setClass(getActivity(), RecordActivity.class);
                startActivity(mIntent);
            }
        });
        quick_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "FASTV");
                // Asks the PackageManager whether the named package holds CAMERA, so no camera
                // intent is sent when the answer is anything but PERMISSION_GRANTED.
                boolean isHasCamera = (getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.dorlevel.zhenzheng") == PackageManager.PERMISSION_GRANTED);
                if (isHasCamera) {
                    // Example: at time 1500000000000 the name is "1500000000000" and the path is
                    // the video folder plus "1500000000000.3gp"; case 1005 in onActivityResult
                    // later copies the recording to exactly this path.
                    AppConfig.CURRENT_FILE_NAME = System.currentTimeMillis() + "";
                    AppConfig.CURRENT_FILE_PATH = ZZApplication.getVideoFolder() + AppConfig.CURRENT_FILE_NAME + ".3gp";
                    // No EXTRA_OUTPUT is given, so the camera app picks where to store the video
                    // and returns a content Uri that onActivityResult resolves.
                    mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // The literal 1005 must match the case label in onActivityResult, or the
                    // result is ignored.
                    startActivityForResult(mIntent, 1005);
                } else {
                    ToastUtil.superToastAdvanced(getActivity(),"相机功能未开启，请在设置中进行权限许可",-1,-1);
                }
            }
        });
        quick_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "FASTP");
                // Three outcomes: logged out goes to LoginActivity, logged in with an empty
                // "benjiphone" value goes to VerifyBenjiActivity, and only a stored value reaches
                // CallDialActivity.
                if (ZZApplication.isLogin()) {
                    String benjiPhone = SPUtil.getString(getActivity(), "benjiphone", "");
                    if (benjiPhone.equals("")) {
                        mIntent.setClass(getActivity(), VerifyBenjiActivity.class);
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(getActivity(), CallDialActivity.class);
                        startActivity(mIntent);
                    }
                } else {
                    ToastUtil.superToastAdvanced(getActivity(),R.string.hint_call_could_no_login,2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        quick_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "FASTC");
                boolean isHasCamera = (getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.dorlevel.zhenzheng") == PackageManager.PERMISSION_GRANTED);
                if (isHasCamera) {
                    // The photo path is fixed before launch and passed as EXTRA_OUTPUT, so the
                    // camera writes straight to it and the result handler needs no data Intent to
                    // find the file.
                    AppConfig.CURRENT_FILE_NAME = System.currentTimeMillis() + "";
                    AppConfig.CURRENT_FILE_PATH = ZZApplication.getPhotoFolder() + AppConfig.CURRENT_FILE_NAME + ".jpg";
                    Uri cameraUri = Uri.fromFile(new File(AppConfig.CURRENT_FILE_PATH));
                    mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    mIntent.putExtra("return-data", true);
                    // The request code is AppConfig.REQUEST_CODE_IMG_CAMERA, which
                    // onActivityResult matches for the photo case.
                    startActivityForResult(mIntent, AppConfig.REQUEST_CODE_IMG_CAMERA);
                } else {
                    ToastUtil.superToastAdvanced(getActivity(),"相机功能未开启，请在设置中进行权限许可",-1,-1);
                }
            }
        });
        my_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the other login-only buttons: nothing but ZZApplication.isLogin()
                // decides, and the logged-out branch shows a toast and then opens LoginActivity.
                if (ZZApplication.isLogin()) {
                    mIntent.setClass(getActivity(), MyQuestionActivity.class);
                    startActivity(mIntent);
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),"我的咨询需要登录才能查看",2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        my_laywer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isLogin()) {
                    mIntent.setClass(getActivity(), MyLawyer.class);
                    startActivity(mIntent);
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),"我的律师需要登录后才能使用",2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default of true means that on a device with no stored AppConfig.RY value the
                // MyIntroction branch is taken; this fragment never writes the flag, so the file
                // list opens only after other code stores false.
                Boolean dragTime = SPUtil.getBoolen(getActivity(), AppConfig.RY, true);
                if (dragTime) {
                    // Three images for this button; the video and phone buttons pass four. The
                    // "type" extra (1 to 5 across buttons) tells MyIntroction which button sent
                    // it.
                    imgRes = new int[]{R.drawable.guide_phone_3, R.drawable.guide_phone_2, R.drawable.guide_upload};
                    mIntent.setClass(getActivity(), MyIntroction.class);
                    mIntent.putExtra("type", 1);
                    mIntent.putExtra("imgRes", imgRes);
                    startActivity(mIntent);
                } else {
                    mIntent.setClass(getActivity(), RecordFileActivity.class);
                    // naviTitle is passed as an int resource id, not text, so the receiving screen
                    // must resolve it.
                    mIntent.putExtra("naviTitle", R.string.title_rec);
                    // yuehou is 0 on every file list opened from here; only the yuehou button
                    // below passes 1.
                    mIntent.putExtra("yuehou", 0);
                    startActivity(mIntent);
                }
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean dragTime = SPUtil.getBoolen(getActivity(), AppConfig.PY, true);
                if (dragTime) {
                    imgRes = new int[]{R.drawable.guide_shoot_1, R.drawable.guide_shoot_2, R.drawable.guide_upload};
                    mIntent.setClass(getActivity(), MyIntroction.class);
                    mIntent.putExtra("type", 2);
                    mIntent.putExtra("imgRes", imgRes);
                    startActivity(mIntent);
                } else {
                    mIntent.setClass(getActivity(), PhotoActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_photo);
                    mIntent.putExtra("yuehou", 0);
                    startActivity(mIntent);
                }
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean dragTime = SPUtil.getBoolen(getActivity(), AppConfig.VY, true);
                if (dragTime) {
                    imgRes = new int[]{R.drawable.guide_video_1, R.drawable.guide_video_2, R.drawable.guide_video_3, R.drawable.guide_upload};
                    mIntent.setClass(getActivity(), MyIntroction.class);
                    mIntent.putExtra("type", 3);
                    mIntent.putExtra("imgRes", imgRes);
                    startActivity(mIntent);
                } else {
                    mIntent.setClass(getActivity(), VideoFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_vcr);
                    mIntent.putExtra("yuehou", 0);
                    startActivity(mIntent);
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike audio, pic and video, this button checks login before the flag, so a
                // logged-out user never reaches MyIntroction from here.
                if(ZZApplication.isLogin()) {
                    Boolean dragTime = SPUtil.getBoolen(getActivity(), AppConfig.CY, true);
                    if (dragTime) {
                        imgRes = new int[]{R.drawable.guide_phone_1, R.drawable.guide_phone_2, R.drawable.guide_phone_3, R.drawable.guide_upload};
                        mIntent.setClass(getActivity(), MyIntroction.class);
                        mIntent.putExtra("type", 4);
                        mIntent.putExtra("imgRes", imgRes);
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(getActivity(), CallFileActivity.class);
                        mIntent.putExtra("naviTitle", R.string.call_title_4);
                        mIntent.putExtra("yuehou", 0);
                        startActivity(mIntent);
                    }
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),"登录后可查看云端通话录音",2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ZZApplication.isLogin()) {
                    // Same flag pattern as phone, keyed on AppConfig.WY, leading to
                    // WebSaveActivity once the flag is false.
                    Boolean dragTime = SPUtil.getBoolen(getActivity(), AppConfig.WY, true);
                    if (dragTime) {
                        imgRes = new int[]{R.drawable.guide_web_1, R.drawable.guide_web_2, R.drawable.guide_upload};
                        mIntent.setClass(getActivity(), MyIntroction.class);
                        mIntent.putExtra("type", 5);
                        mIntent.putExtra("imgRes", imgRes);
                        startActivity(mIntent);
                    } else {
                        mIntent.setClass(getActivity(), WebSaveActivity.class);
                        startActivity(mIntent);
                    }
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),R.string.hint_web_save_no_login,2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "ZX1");
                if (ZZApplication.isLogin()) {
                    mIntent.setClass(getActivity(), BarristerAdvisoryActivity.class);
                    startActivity(mIntent);
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),R.string.hint_barr_save_no_login,2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        yuehou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ZZApplication.isLogin()) {
                    mIntent.setClass(getActivity(), EvidenceManagementActivity.class);
                    // Sets yuehou to 1, the only place this fragment passes a value other than 0
                    // for that key.
                    mIntent.putExtra("yuehou", 1);
                    startActivity(mIntent);
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),"请先登录才能分享",2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZZApplication.isLogin()) {
                    mIntent.setClass(getActivity(), FileUploadActivity.class);
                    // FileUploadActivity receives type 1; the same "type" key is also used for the
                    // MyIntroction launches, so the value last put on mIntent wins.
                    mIntent.putExtra("type",1);
                    startActivity(mIntent);
                }else {
                    ToastUtil.superToastAdvanced(getActivity(),R.string.hint_user_local_file_no_login,2000,-1);
                    mIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "GZ");
                mIntent.setClass(getActivity(), AgencyNavi.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Looks up every button by id in mRootView; any id missing from the layout leaves its field
     * null, and setAllClick would then throw when attaching to it.
     */
    private void initView() {
        share = (ImageView) mRootView.findViewById(R.id.share);
        quick_audio = (ImageView) mRootView.findViewById(R.id.quick_audio);
        quick_video = (ImageView) mRootView.findViewById(R.id.quick_video);
        quick_phone = (ImageView) mRootView.findViewById(R.id.quick_phone);
        quick_pic = (ImageView) mRootView.findViewById(R.id.quick_pic);
        my_consult = (ImageView) mRootView.findViewById(R.id.my_consult);
        my_laywer = (ImageView) mRootView.findViewById(R.id.my_laywer);
        audio = (ImageView) mRootView.findViewById(R.id.audio);
        pic = (ImageView) mRootView.findViewById(R.id.pic);
        video = (ImageView) mRootView.findViewById(R.id.video);
        phone = (ImageView) mRootView.findViewById(R.id.phone);
        pages = (ImageView) mRootView.findViewById(R.id.pages);
        consult = (ImageView) mRootView.findViewById(R.id.consult);
        yuehou = (ImageView) mRootView.findViewById(R.id.yuehou);
        update = (ImageView) mRootView.findViewById(R.id.update);
        navigation = (ImageView) mRootView.findViewById(R.id.navigation);
    }

    /**
     * Handles the results of the two camera requests started above. Both depend on
     * AppConfig.CURRENT_FILE_NAME and CURRENT_FILE_PATH still holding the values set just before
     * the launch, and both build a DBFileEntity, hash the file, save it and then open the matching
     * file list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AppConfig.REQUEST_CODE_IMG_CAMERA: {
                if (resultCode == Activity.RESULT_OK) // 拍照存证
                {
                    // The camera wrote to CURRENT_FILE_PATH because of EXTRA_OUTPUT, so the file
                    // is read from there rather than from the data Intent.
                    File file = new File(AppConfig.CURRENT_FILE_PATH);
                    DBFileEntity fileInfo = new DBFileEntity();
                    fileInfo.setFid(AppConfig.CURRENT_FILE_NAME);
                    // Size is stored as a string of the byte count, for example "204800"; a
                    // missing file gives length 0, so "0".
                    fileInfo.setSize(file.length() + "");
                    fileInfo.setSuffix("jpg");
                    fileInfo.setAddress(ZZApplication.gCurrentAddress);
                    fileInfo.setIsshow(1);
                    // Creattime reuses the millisecond string that also serves as fid and file
                    // name, so all three agree, for example "1500000000000".
                    fileInfo.setCreattime(AppConfig.CURRENT_FILE_NAME);
                    try {
                        // If formatting the millisecond string fails, the name falls back to the
                        // fixed prefix alone, so setName always runs.
                        fileInfo.setName("照片存证" + StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
                    } catch (Exception e) {
                        fileInfo.setName("照片存证");
                    }

                    // The key is name plus size, for example the formatted name followed by
                    // "204800", with the value 1; the video case writes its key the same way.
                    SPUtil.putInt(getActivity(), fileInfo.getName() + fileInfo.getSize(), 1);

                    // On an IOException the stack trace is printed and the hash stays unset, but
                    // the row is still saved below; closeStream runs in every case.
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        fileInfo.setHash(DigestUtils.sha1Hex(is));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeStream(is);
                    }

                    // Indexes 1 and 0 of getLocalDBInfo() are passed to DbUtils.create in that
                    // order.
                    DbUtils dbUtils = DbUtils.create(getActivity(), ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
                    try {
                        // saveBindingId inserts the row and writes the generated id back into
                        // fileInfo. On a DbException an error toast is shown and no navigation
                        // follows.
                        dbUtils.saveBindingId(fileInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                        ToastUtil.superToastAdvanced(getActivity(), "保存失败", -1, -1);
                        // This break leaves the switch, not only the catch, so the success toast
                        // and navigation are skipped while super.onActivityResult below still
                        // runs.
                        break;
                    }


                    ToastUtil.superToastAdvanced(getActivity(), R.string.hint_photo_have_been_saved, -1, -1);

                    // mIntent here may be the capture Intent set by the quick photo click;
                    // setClass makes PhotoActivity the target.
                    mIntent.setClass(getActivity(), PhotoActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_photo);
                    startActivity(mIntent);
                }
                break;
            }
            // Video result: data carries a content Uri, which is resolved through the
            // ContentResolver to the file path stored in the DATA column.
            case 1005: {
                if (resultCode == Activity.RESULT_OK) // 录像存证
                {
                    Uri uriVideo = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(uriVideo, null, null, null, null);
                    // Only the first row is read. If the query returns no rows, no file is copied
                    // and no row is saved, yet the code still falls through to close the cursor
                    // and open VideoFileActivity.
                    if (cursor.moveToNext()) {
                        String strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        // The recording is copied to the path chosen before launch and the
                        // original is then deleted, so the saved row points to the copy in the
                        // video folder.
                        FileUtil.copyFile(strVideoPath, AppConfig.CURRENT_FILE_PATH);
                        FileUtil.deleteFile(strVideoPath, false);

                        File file = new File(AppConfig.CURRENT_FILE_PATH);
                        DBFileEntity fileInfo = new DBFileEntity();
                        fileInfo.setFid(AppConfig.CURRENT_FILE_NAME);
                        fileInfo.setSize(file.length() + "");
                        fileInfo.setSuffix("3gp");
                        // This name is built without the try and catch the photo case uses, so an
                        // exception from the formatter is not caught here.
                        fileInfo.setName("录像存证" + StringUtil.formatDateTimeMillis2Str(AppConfig.CURRENT_FILE_NAME, "M月d日 HH点m分"));
                        // The video row sets recordtime to an empty string, a field the photo row
                        // leaves untouched.
                        fileInfo.setRecordtime("");
                        fileInfo.setAddress(ZZApplication.gCurrentAddress);
                        fileInfo.setIsshow(1);
                        fileInfo.setCreattime(AppConfig.CURRENT_FILE_NAME);
                        // Same name plus size key as the photo case, with the value 1.
                        SPUtil.putInt(getActivity(), fileInfo.getName() + fileInfo.getSize(), 1);

                        InputStream is = null;
                        try {
                            is = new FileInputStream(file);
                            fileInfo.setHash(DigestUtils.sha1Hex(is));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeStream(is);
                        }

                        DbUtils db = DbUtils.create(getActivity(), ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
                        try {
                            db.saveBindingId(fileInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                            // The cursor is closed here because the break skips the close below;
                            // the success path closes it once after the if.
                            cursor.close();
                            ToastUtil.superToastAdvanced(getActivity(), "保存失败", -1, -1);
                            break;
                        }

                    }
                    // Reached after a successful save and also when the cursor had no row, so the
                    // list opens in both cases.
                    cursor.close();
                    mIntent.setClass(getActivity(), VideoFileActivity.class);
                    mIntent.putExtra("naviTitle", R.string.title_vcr);
                    startActivity(mIntent);
                }
            }
            break;
            default: {
                break;
            }
        }

        // Called after the switch in every path, including the early breaks on save failure.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the stream when it is not null and prints any IOException from close instead of
     * throwing it, so it can sit in a finally block after a failed open.
     */
    private static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "MainHomeFragment" page that onResume started, so each resume has a matching
        // pause.
        MobclickAgent.onPageEnd("MainHomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing under "MainHomeFragment", a different name from the "MainPage"
        // event sent in onCreateView.
        MobclickAgent.onPageStart("MainHomeFragment");
    }
}
