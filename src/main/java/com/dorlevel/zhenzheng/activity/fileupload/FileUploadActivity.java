/*
 * Lets the user pick a photo or a video, and uploads videos in two network steps. A photo pick
 * goes through GalleryFinal and passes the chosen path to the Image activity, which does its own
 * upload. A video pick uses the system content picker: onActivityResult stores the path in
 * videoPath and shows a one-item menu whose only entry calls upVideo. upVideo hashes the file and
 * judgeIsFull asks the server about it. Only on code 243 does upLoadSecond post the file, with
 * mProgressUpLoad created in onStart and reused by the later callbacks.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ListStyle;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.GetLocalPath;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传：视频、照片
 */
public class FileUploadActivity extends Activity {

    /**
     * Set to this in onCreate so that anonymous listeners and callbacks can pass the activity as a
     * Context or start activities from it.
     */
    public Activity mActivity;
    public ImageView up_back;

    public ImageButton up_img;
    public ImageButton up_video;
    // 相册跳转
    private Intent mIntent = new Intent();
    /**
     * Request code for the GalleryFinal single-photo pick; that result comes back through
     * mOnHanlderResultCallback, not onActivityResult, so it never meets the video request code 1.
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Absolute path of the last picked video; written in onActivityResult and read later by
     * upVideo when the menu item is accepted, so it must be set before upVideo runs.
     */
    private String videoPath;

    private Delivery mDeliveryMenu;

    /**
     * Upload progress dialog, created fresh in upLoadSecond's onStart; onLoading, onSuccess and
     * onFailure all assume it already exists.
     */
    private ProgressDialog mProgressUpLoad;

    public TextView file_look;

    /**
     * Read from the "type" extra, falling back to 1 when the extra is absent.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload);
        // 沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Records analytics event L1 on every creation, including a recreation after a
        // configuration change.
        MobclickAgent.onEvent(this, "L1");
        mActivity = this;
        mType = getIntent().getIntExtra("type", 1);
        up_img = (ImageButton) findViewById(R.id.up_img);
        up_video = (ImageButton) findViewById(R.id.up_video);
        up_back = (ImageView) findViewById(R.id.up_back);
        file_look = (TextView) findViewById(R.id.file_look);
        // Opening the file list does not depend on any upload state, so it is wired here rather
        // than through onClick_fileuplode.
        file_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, LookFileActivity.class));
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; any id other than the three cases falls to default and
     * does nothing.
     */
    public void onClick_fileuplode(View v) {
        switch (v.getId()) {
            case R.id.up_back:
                onBackPressed();
                finish();

                break;
            // 上传图片
            case R.id.up_img:
                // 设置主体颜色
                ThemeConfig themeConfig = ThemeConfig.DARK;
                // 配置功能
                FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
                // 配置imageloader
                ImageLoader imageLoader = new UILImageLoader();
                // 设置分页数据滚动监听器，用来优化当图片停止滚动时加载数据的，不然滚动卡顿

                PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
                //配置功能
                functionConfigBuilder.setEnableCamera(true);

                // The same FunctionConfig is stored in the CoreConfig and also passed to
                // openGallerySingle, so camera capture is enabled on both paths.
                FunctionConfig functionConfig = functionConfigBuilder.build();
                //配置imageloader和主题
                CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                        .setFunctionConfig(functionConfig).setPauseOnScrollListener(pauseOnScrollListener)
                        .setNoAnimcation(true).build();
                // GalleryFinal is initialised again with a new CoreConfig on every photo click;
                // the init has to come before openGallerySingle.
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            //上传视频
            case R.id.up_video:
                // 视频上传点击率
                MobclickAgent.onEvent(this, "L3");
                // 调用系统的资源管理器，选择要上传的视频
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("video/*");
                startActivityForResult(openAlbumIntent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the GalleryFinal result and uses only the first PhotoInfo's path, sending it
     * through the shared mIntent, whose "path" extra is overwritten on each pick. A gallery
     * failure is ignored, and the user stays on this screen.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                mIntent.setClass(mActivity, Image.class);
                mIntent.putExtra("path", resultList.get(0).getPhotoPath());
                startActivity(mIntent);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored, and so is a null
        // data intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // 得到是一个Uri的绝对路径
                        Uri uriVideo = data.getData();
                        // Turns the picker's content Uri into a filesystem path so that a File can
                        // be built for the dialog title and for the later hash, size and upload.
                        videoPath = GetLocalPath.getImageAbsolutePath(mActivity, uriVideo);
                        File file = new File(videoPath);

                        // The menu has one entry, so the accepted index is 0 and showMenu routes
                        // it to upVideo; new entries need matching cases in showMenu.
                        CharSequence listContent[] = {
                                "上传",
                        };
                        // 菜单
                        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_list_item_1, listContent);
                        mDeliveryMenu = PostOffice.newMail(mActivity).setTitle(file.getName())
                                .setThemeColor(R.color.app_color).setDesign(Design.MATERIAL_LIGHT).setCancelable(true).setCanceledOnTouchOutside(true)
                                .setStyle(new ListStyle.Builder(mActivity).setOnItemAcceptedListener(new ListStyle.OnItemAcceptedListener<CharSequence>() {
                                    @Override
                                    public void onItemAccepted(CharSequence item, int i) {
                                        showMenu(i);
                                    }
                                }).build(adapter)).build();

                        // Shown with the platform fragment manager; dismissing it by back or an
                        // outside touch just skips the upload.
                        mDeliveryMenu.show(getFragmentManager());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the accepted menu index to an action; only index 0 does anything.
     */
    private void showMenu(int type) {
        switch (type) {
            case 0:
                upVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Stream used only inside upVideo; it is set back to null after closing, so the finally block
     * of a later call never sees the previous stream.
     */
    private InputStream in;

    /**
     * Hashes the picked video with DigestUtils.sha1Hex and then calls judgeIsFull. If opening or
     * reading the file fails, a load_fail toast is shown and no request is sent. The stream is
     * closed in finally on both paths before the network step starts.
     */
    public void upVideo() {

        File file = new File(videoPath);
        String hash = "";
        try {
            in = new FileInputStream(file);
            hash = DigestUtils.sha1Hex(in);
            LogUtil.e(hash);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.superToastAdvanced4Center(this, R.string.load_fail, -1, -1);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                in = null;
            }
        }
        // Only the hash and the length travel in this request; the file body is sent later by
        // upLoadSecond, and only if the answer allows it.
        judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(), hash, this, file);
    }

    /**
     * 判断空间是否满
     */
    public void judgeIsFull(String userid, String hash, final Context context, final File file) {
        // All values go into the GET query string; with userid 12 and a 2048-byte file, the query
        // ends with userid=12&filesize=2048&hash=<hash>&type=localfile.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=public_userspace&userid=" + userid
                + "&filesize=" + file.length() + "&hash=" + hash + "&type=localfile";
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);

                            // The code is read through toString, so it matches the string cases
                            // whether the JSON holds a number or a string; a missing code throws
                            // JSONException and shows load_fail.
                            String code = json.get("code").toString();
                            switch (code) {
                                // Only 243 continues to upLoadSecond; 441, 442 and any other code
                                // end the flow after a toast.
                                case "243":
                                    // 空间未满
                                    ToastUtil
                                            .superToastAdvanced4Center(
                                                    context,
                                                    R.string.msg_kongjian_weiman,
                                                    -1,
                                                    -1);
                                    upLoadSecond(file);
                                    break;
                                case "441":
                                    // 空间已满
                                    ToastUtil.superToastAdvanced4Center(
                                            context,
                                            R.string.msg_kongjian_yiman,
                                            -1,
                                            -1);

                                    break;
                                case "442":
                                    // 文件已存在
                                    ToastUtil
                                            .superToastAdvanced4Center(
                                                    context,
                                                    R.string.wenjian_cunzai,
                                                    -1,
                                                    -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced4Center(
                                            context, "返回码不正确",
                                            -1,
                                            -1);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.superToastAdvanced4Center(context, R.string.load_fail, -1, -1);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(context, R.string.load_fail, -1, -1);
                    }
                });
    }

    /**
     * 发送网络请求
     */
    public void upLoadSecond(File file) {
        // 文件最后修改时间
        long time = file.lastModified();
        // Formats the file's last-modified time, not the upload time, in the device's default time
        // zone; the result is sent as ycreatetime and also forms part of filemark.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(new Date(time));
        String url = "http://files.example/index.php?m=localfile&c=app&a=addfile";

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("tagsname", "6");
        params.addBodyParameter("type", "video");
        params.addBodyParameter("place",
                ZZApplication.gCurrentAddress);
        params.addBodyParameter("ycreatetime", ctime);
        // filemark is the user id followed directly by ctime, with no separator between them.
        params.addBodyParameter(
                "filemark",
                ZZApplication.gUserLoginSuccess.getUserid()
                        + ctime);
        // starttime is the current time in whole seconds; for example, 90,500 ms since the epoch
        // becomes 90.
        long time1 = System.currentTimeMillis() / 1000;
        params.addBodyParameter("starttime",
                time1 + "");
        // The file itself is the last body parameter; the hash computed in upVideo is not sent
        // again here.
        params.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // This is the only place the dialog is created. Its cancel listener is
                        // empty, so a cancel closes the dialog without stopping the request.
                        mProgressUpLoad = new ProgressDialog(mActivity);
                        mProgressUpLoad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        mProgressUpLoad.setTitle(R.string.file_upload);
                        mProgressUpLoad.setMessage(mActivity.getString(R.string.file_upload));

                        mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressUpLoad.setMax(100);
                        mProgressUpLoad.setCanceledOnTouchOutside(false);
                        mProgressUpLoad.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                        // Both branches compute the same percentage and differ only in the
                        // message; with total 4000 and current 1000, the bar shows 1000*100/4000 =
                        // 25 on the 0-100 scale set by setMax.
                        if (isUploading) {
                            mProgressUpLoad.setMessage(mActivity.getString(R.string.isloading));
                            mProgressUpLoad
                                    .setProgress((int) (current * 100l / total));
                        } else {
                            mProgressUpLoad.setMessage(mActivity.getString(R.string.wait_load));
                            mProgressUpLoad
                                    .setProgress((int) (current * 100l / total));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // A body that is not JSON, or one without a code, dismisses the dialog and
                        // shows load_fail before the switch, so code is never null when the switch
                        // runs.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressUpLoad.dismiss();
                            ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.load_fail,
                                    -1, -1);
                            return;
                        }
                        String code = null;
                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressUpLoad.dismiss();
                            ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.load_fail,
                                    -1, -1);
                            return;
                        }
                        // Every branch dismisses the dialog; 244, 487 and 453 each get their own
                        // message, any other code shows load_fail, and the activity stays open in
                        // every case.
                        switch (code) {
                            // 上传成功
                            case "244":
                                ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.had_load,
                                        -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                            // 已经存在
                            case "487":
                                ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.wenjian_yicunzai,
                                        -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                            // 请上传文件
                            case "453":
                                ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.qingshangchuan_wenjian,
                                        -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                            default:
                                ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.load_fail,
                                        -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        LogUtil.e(msg);
                        // The dialog is dismissed before the toast, so a network failure does not
                        // leave it on screen.
                        mProgressUpLoad.dismiss();
                        ToastUtil.superToastAdvanced4Center(getApplicationContext(), R.string.load_fail,
                                -1, -1);
                    }
                });
    }

}
