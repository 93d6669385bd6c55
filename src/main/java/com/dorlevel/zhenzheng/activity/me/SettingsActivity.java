/*
 * Settings screen for the logged-in user. It masks the phone number, shows and stores the
 * auto-login and gesture-lock switches, and lets the user change password, replace the avatar or
 * log out. An avatar change starts in a choice dialog. The gallery route returns through
 * mOnHanlderResultCallback and the camera route through onActivityResult; both end in uploadPic,
 * which downsamples with getimage, saves a file, posts it and reloads the image under a
 * cache-busting URL. Logout asks for confirmation, calls the server, and on code 209 clears the
 * static login state in ZZApplication before returning to MainActivity. A receiver is registered
 * in onCreate and unregistered in onDestroy; its broadcast switches the gesture lock off.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.rey.material.widget.Switch;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.fileupload.UILImageLoader;
import com.dorlevel.zhenzheng.activity.fileupload.UILPauseOnScrollListener;
import com.dorlevel.zhenzheng.activity.lock.CreateGesturePasswordActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

	/* 请求识别码 */
	private static final int CROP_SMALL_PICTURE = 2;
	
    /**
     * These values are matched against the dialog item position in showChoosePicDialog (0 = local
     * photo, 1 = camera) and against requestCode in onActivityResult, next to CROP_SMALL_PICTURE =
     * 2, so all three must stay distinct.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;

    /**
     * Set to the camera output file before the capture starts and overwritten with the source
     * image in startPhotoZoom; being static, it is shared by every instance of this screen.
     */
    protected static Uri tempUri;

    private RelativeLayout rlayout_foget;
    private Switch password, mSwitchAutoLogon;

    private RelativeLayout relative_tuichu;
    private RelativeLayout relative_head;
    private RelativeLayout rlayout_question;
    private RelativeLayout rlayout_common;
    private TextView tv_forget_pwd;
    private TextView phone;
    /**
     * Holds the logout confirmation dialog built in tuichu.
     */
    private Delivery mDeliveryProp;

    private CircularImageView image_head;
    private Activity mActivity;
    private Switch mSwitchAutoRec, mSwitchKuaijie;
    private TextView mTxtVAutoRecMsg;

    /* 上传进度 */
    private ProgressDialog mProgressUpLoad;
    /* 相册选择图片回调 */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Only the first entry is uploaded; the picker is opened in single-select mode in
        // showChoosePicDialog, and its results arrive here rather than in onActivityResult.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                uploadPic(resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Kept in a field so onDestroy can unregister the same instance that registerMsg registered.
     */
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏
        mActivity = this;
        // Registering this early is harmless: broadcasts are delivered on the main thread, so
        // onReceive cannot run before onCreate has assigned the password switch below.
        registerMsg();
        //用户名
        phone = (TextView) findViewById(R.id.phone);
        // Shows the first three and last four characters with four stars between them; this
        // assumes a username of at least 11 characters. Example: "13812345678" gives
        // substring(0,3) = "138" and substring(7,11) = "5678", so "138****5678" is shown.
        if (ZZApplication.gUserLoginSuccess != null) {
            phone.setText(ZZApplication.gUserLoginSuccess.getUsername().substring(0, 3) + "****" + ZZApplication.gUserLoginSuccess.getUsername().substring(7, 11));
        }
        //自动登入
        mSwitchAutoLogon = (Switch) findViewById(R.id.switch_auto_login);

        // The switch starts from the flag stored under this key, defaulting to false when nothing
        // was stored; onClick_setting writes the same key, so the two strings must stay identical.
        mSwitchAutoLogon.setChecked(SPUtil.getBoolen(mActivity, "2DDE7AD8A8E5F2D7", false));

        //手势密码
        password = (Switch) findViewById(R.id.password_auto);
        // The "jiesuo" flag is also written by onClick_setting, by MyReceiver and by the logout
        // path, and the switch mirrors it here.
        password.setChecked(SPUtil.getBoolen(mActivity, "jiesuo", false));
        //修改密码
        rlayout_foget = (RelativeLayout) findViewById(R.id.rlayout_foget);
        // Logs an analytics event and then opens ChangePwdActivity; this screen stays on the back
        // stack.
        rlayout_foget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "CHANGEPW");
                startActivity(new Intent(SettingsActivity.this, ChangePwdActivity.class));
            }
        });
        rlayout_question = (RelativeLayout) findViewById(R.id.rlayout_question);
        // Opens HuanbangFirst and finishes this screen, so pressing back there does not return
        // here.
        rlayout_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HuanbangFirst.class));
                finish();
            }
        });
        
        //头像
        relative_head = (RelativeLayout) findViewById(R.id.relative_head);
        relative_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "CHANGEHEAD");
                showChoosePicDialog();
            }
        });
        image_head = (CircularImageView) findViewById(R.id.image_head);
        // The random number is appended as "?<n>" to the avatar URL, e.g. ".../a.jpg?123456", so
        // Picasso sees a new URL and does not serve a cached copy of an older avatar.
        int now = new Random().nextInt(Integer.MAX_VALUE);
        if (ZZApplication.gUserLoginSuccess != null) {
            String ava = ZZApplication.gUserLoginSuccess.getAvatar() + "?" + now;
            // The same default drawable is used while loading and on error, so a failed load looks
            // like having no avatar.
            Picasso.with(mActivity).load(ava).error(R.drawable.me_defulimg_s).placeholder(R.drawable.me_defulimg_s).into(image_head);
        }
        //退出
        relative_tuichu = (RelativeLayout) findViewById(R.id.relative_tuichu);
        relative_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuichu();
            }
        });
    }

    /**
     * 自动登录,手势密码
     *
     * @param view
     */
    public void onClick_setting(View view) {

        // Each switch writes its checked state to SPUtil. Auto-login is also sent to the server as
        // 1 or 0 through setAutoLogin, which reads gUserLoginSuccess and therefore requires a
        // logged-in user.
        switch (view.getId()) {
            case R.id.switch_auto_login://如果自动登入
                if (mSwitchAutoLogon.isChecked()) {
                    // Server value 1 pairs with local true; the request runs asynchronously while
                    // the local flag is written at once.
                    setAutoLogin(ZZApplication.gUserLoginSuccess.getUserid(), 1);
                    SPUtil.putBoolen(mActivity, "2DDE7AD8A8E5F2D7", true);
                } else {
                    setAutoLogin(ZZApplication.gUserLoginSuccess.getUserid(), 0);
                    SPUtil.putBoolen(mActivity, "2DDE7AD8A8E5F2D7", false);
                }
                break;
            case R.id.password_auto:
                if (password.isChecked()) {
                    SPUtil.putBoolen(mActivity, "jiesuo", true);
                    // The flag is stored first, then CreateGesturePasswordActivity is opened so
                    // the user can set the pattern.
                    AppConfig.IS_BACKSTAGE = true;
                    Intent intent = new Intent(mActivity, CreateGesturePasswordActivity.class);
                    startActivity(intent);
                } else {
                    // Turning the lock off clears both AppConfig.IS_BACKSTAGE and the stored flag;
                    // no other screen is opened.
                    AppConfig.IS_BACKSTAGE = false;
                    SPUtil.putBoolen(mActivity, "jiesuo", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置自动登录
     */

    private void setAutoLogin(String userid, int isautologin) {
        // Sends a GET with userid and isautologin in the query string. A JSON reply whose "code"
        // is 207 shows a success toast. Other codes, an unparsable body or a network failure are
        // only logged.
        LogUtil.e("===============设置的值=============" + isautologin);
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=setautologin&userid=" + userid+ "&isautologin=" + isautologin;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("============设置成功============" + responseInfo.result);
                        // If parsing fails, jsonObject stays null, which the next block turns into
                        // a null code instead of throwing.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String code = null;
                        try {
                            // get("code").toString() accepts both a numeric and a string code; 207
                            // stored as an Integer still yields "207".
                            code = jsonObject == null ? null : jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A switch on a null String throws NullPointerException, so a missing code
                        // is mapped to "", which matches no case.
                        switch (code == null ? "" : code) {
                            case "207":
                                LogUtil.superToast(mActivity, "设置成功", -1, -1);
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
     * Listens for the app-specific action "com.dorlevel.zhenzheng.sss"; the registration must be
     * paired with the unregisterReceiver call in onDestroy.
     */
    public void registerMsg() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.dorlevel.zhenzheng.sss");
        mActivity.registerReceiver(myReceiver, filter);
    }

    /**
     * 显示选择照片对话框
     */
    protected void showChoosePicDialog() {
        // Item 0 picks from the gallery and item 1 takes a photo; the cancel button has no
        // listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("设置头像");
        String[] items = {"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE: // 选择本地照片
                        // GalleryFinal is configured again on every pick: UIL-based loader, camera
                        // allowed inside the picker, animation off. It is then opened
                        // single-select with request code 1001, and the result comes back through
                        // mOnHanlderResultCallback.
                        ThemeConfig themeConfig = ThemeConfig.DARK;
                        //配置功能
                        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
                        ImageLoader imageLoader = new UILImageLoader();
                        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
                        functionConfigBuilder.setEnableCamera(true);
                        FunctionConfig functionConfig = functionConfigBuilder.build();

                        CoreConfig coreConfig = new CoreConfig.Builder(mActivity, imageLoader, themeConfig)
                                .setFunctionConfig(functionConfig)
                                .setPauseOnScrollListener(pauseOnScrollListener)
                                .setNoAnimcation(true)
                                .build();
                        GalleryFinal.init(coreConfig);
                        GalleryFinal.openGallerySingle(1001, functionConfig, mOnHanlderResultCallback);
                        break;
                    case TAKE_PICTURE: // 拍照
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to image.jpg at the external storage root, and each
                        // capture overwrites the previous one. onActivityResult reads the same
                        // fixed path for TAKE_PICTURE, so the two paths must stay equal.
                        tempUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        // 将拍照所得的相片保存到SD卡根目录
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, picker or crop returns without any
        // feedback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // The picked Uri goes to the crop activity. Its result returns under
                    // CROP_SMALL_PICTURE and only updates image_head locally; no upload follows.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:
                    // data is not read here because the camera wrote to the EXTRA_OUTPUT file;
                    // that file is uploaded directly, without cropping.
                    uploadPic(Environment.getExternalStorageDirectory() + "/image.jpg");
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 自定义压缩
    private Bitmap getimage(String srcPath) {
        // Decodes in two passes. The first pass, with inJustDecodeBounds set, reads only the
        // dimensions. The second decodes with an integer inSampleSize so the image roughly fits
        // 480 wide for landscape or 800 high for portrait.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了

        newOpts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;

        int h = newOpts.outHeight;

        float hh = 800f;// 这里设置高度为800f

        float ww = 480f;// 这里设置宽度为480f

        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

        int be = 1;// be=1表示不缩放

        // Examples: 1920x1080 is wider than 480, so be = (int)(1920/480) = 4, about 480x270.
        // 1080x1920 is taller than 800, so be = (int)(1920/800) = 2, about 540x960. A square image
        // takes neither branch and is decoded at be = 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放

            be = (int) (newOpts.outWidth / ww);

        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放

            be = (int) (newOpts.outHeight / hh);

        }

        if (be <= 0) be = 1;

        // The decoder may round this down to a power of two, so be = 3 behaves like 2.
        newOpts.inSampleSize = be;// 设置缩放比例

        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        // Null when the file cannot be decoded; uploadPic stops silently in that case.
        return bitmap;
    }
    protected void startPhotoZoom(Uri uri) {
        // Requests a 1:1 crop with 150x150 output. Because return-data is true, the cropped bitmap
        // comes back inline in the result's "data" extra, which setImageToView reads.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    protected void setImageToView(Intent data) {
        // The bitmap from the "data" extra is only placed on image_head; nothing is written to
        // disk or sent to the server here.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            image_head.setImageBitmap(photo);
        }
    }

    /**
     * 上传头像
     */
    private void uploadPic(String path) {
        // Downsamples the source, writes it under a millisecond-timestamp name at the external
        // storage root via Utils.savePhoto, then posts userid and the file as a multipart body.
        Bitmap bmp = getimage(path);
        if (bmp == null) {
            return;
        }
        String imagePath = Utils.savePhoto(bmp, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        // Only the saved file is needed from here on, so the bitmap's pixel memory is freed right
        // away.
        bmp.recycle();

            if (imagePath != null) {
                LogUtil.e(imagePath);
                File file = new File(imagePath);
            /*上传文件*/
            final String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=member&c=app&a=uploadavatar";
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
            params.addBodyParameter("avatar", file);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // The dialog created here is the one that onLoading updates and that
                            // every success and failure branch dismisses.
                            mProgressUpLoad = new ProgressDialog(mActivity);
                            mProgressUpLoad.setTitle("上传头像");
                            mProgressUpLoad.setMessage("上传头像");
                            mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressUpLoad.setMax(100);
                            mProgressUpLoad.setCanceledOnTouchOutside(false);
                            mProgressUpLoad.show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                            if (isUploading) {
                                mProgressUpLoad.setMessage("正在上传中……");
                                // The percentage is computed in long before the int cast, e.g.
                                // 350000 of 700000 bytes gives 50. Both branches set the same
                                // progress; only the message differs.
                                mProgressUpLoad.setProgress((int) (current * 100 / total));
                            } else {
                                mProgressUpLoad.setMessage("等待上传");
                                mProgressUpLoad.setProgress((int) (current * 100 / total));
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtil.e(responseInfo.result);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String code = null;
                            try {
                                code = jsonObject == null ? null : jsonObject.get("code").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e(code);
                            switch (code == null ? "" : code) {
                                //上传头像成功
                                case "206":
                                    ToastUtil.superToastAdvanced4Center(mActivity, "上传完成", -1, -1);
                                    mProgressUpLoad.dismiss();
                                    int now = new Random().nextInt(Integer.MAX_VALUE);
                                    String ava = ZZApplication.gUserInfo.getAvatar() + "?" + now;
                                    Picasso.with(mActivity).load(ava).error(R.drawable.me_defulimg_s).placeholder(R.drawable.me_defulimg_s).into(image_head);

                                    break;
                                //上传头像失败
                                case "414":
                                    ToastUtil.superToastAdvanced4Center(mActivity, "请上传文件", -1, -1);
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
    }

    /**
     * 退出登陆
     */
    private void tuichu() {
        // Builds a Material-light confirmation dialog that a touch outside or the back key can
        // dismiss; the negative button just closes it.
        MobclickAgent.onEvent(mActivity, "LOGINQ");
        mDeliveryProp = PostOffice.newMail(mActivity)
                .setTitle(R.string.title_tuichu)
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
                        // The logout request is sent and the dialog closed without waiting; the
                        // callback runs later, even after the dialog is gone.
                        final String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=member&c=app&a=loginout&userid=" + ZZApplication.gUserLoginSuccess.getUserid();
                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.GET,
                                url,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        LogUtil.e(responseInfo.result);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(responseInfo.result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String code = null;
                                        try {
                                            code = jsonObject == null ? null : jsonObject.get("code").toString();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        LogUtil.e(code);
                                        switch (code == null ? "" : code) {
                                            //退出
                                            case "209":
                                                LogUtil.superToast(mActivity, "退出成功", -1, -1);
                                                setAutoLogin(ZZApplication.gUserLoginSuccess.getUserid(), 0);
                                                ZZApplication.gUserLoginSuccess = null;
                                                ZZApplication.gUserInfo = null;
                                                //判斷退出成功
                                                AppConfig.TUICHU_FLAG = "tuichu";
                                                SPUtil.putBoolen(mActivity, "jiesuo", false);
                                                startActivity(new Intent(mActivity, MainActivity.class));
                                                MainActivity.setMainPage();
                                                MobclickAgent.onProfileSignOff();
                                                finish();
                                                break;

                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        LogUtil.e(msg);
                                    }
                                });
                        dialog.dismiss();

                    }
                })
                .setShouldProperlySortButtons(false)
                .build();
        mDeliveryProp.show(getFragmentManager());
    }


    /**
     * An inner class so it can reach password and mActivity. Any matching broadcast clears the
     * stored gesture-lock flag and unchecks the switch, while AppConfig.IS_BACKSTAGE is left
     * unchanged.
     */
    public class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            SPUtil.putBoolen(mActivity, "jiesuo", false);
            password.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMsg; unregistering before super.onDestroy keeps the receiver from
        // outliving this screen.
        mActivity.unregisterReceiver(myReceiver);
        super.onDestroy();
    }


}
