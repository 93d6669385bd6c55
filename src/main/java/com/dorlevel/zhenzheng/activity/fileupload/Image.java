/*
 * Previews one photo chosen on FileUploadActivity and uploads it when the user confirms. The path
 * arrives as the "path" extra and is shown scaled down. The confirm button runs sendfiles, which
 * hashes the file and calls judgeIsFull, and only a 243 answer leads to upLoadSecond, which posts
 * the file as type photo with a progress dialog. On success it sends a broadcast and finishes,
 * while cancel just finishes.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, while the other two screens here extend Activity directly.
 */
public class Image extends BaseActivity {

    /**
     * Photo path from the intent; used unchanged both for the preview and as the file to upload.
     */
    String path;
    ImageView imageView;
    TextView quxiao, queding;
    public Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mActivity = this;
        quxiao = (TextView) findViewById(R.id.quxiao);
        queding = (TextView) findViewById(R.id.queding);
        imageView = (ImageView) findViewById(R.id.image);
        path = getIntent().getStringExtra("path");
        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
        // 加载大图片的配置
        BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 stores two bytes per pixel, and the 800x1000 cap limits the decoded size, so a
        // large photo is not decoded at full resolution just for the preview.
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(new BitmapSize(800, 1000));
        bitmapUtils.display(imageView, path,
                bigPicDisplayConfig);

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the path read in onCreate, but the file is read from disk again at this
                // moment, so the hash reflects the file as it is on confirm.
                sendfiles(path);
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ProgressDialog mProgressUpLoad;

    /**
     * Same hashing step as upVideo in FileUploadActivity, but with a local stream; an IOException
     * shows load_fail and returns before any request, and the stream is closed in finally either
     * way.
     */
    public void sendfiles(String path) {
        File file = new File(path);
        String hash = "";
        InputStream in = null;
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
            }
        }
        judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(), hash, this, file);
    }

    /**
     * 判断空间是否满
     */
    public void judgeIsFull(String userid, String hash, final Context context, final File file) {
        // Builds the same query as the video flow: user id, byte length, hash and type=localfile.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=public_userspace&userid=" + userid + "&filesize=" + file.length() + "&hash=" + hash + "&type=localfile";
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            LogUtil.e("", "================responseInfo==========" + responseInfo.result);
                            JSONObject json = new JSONObject(
                                    responseInfo.result);

                            String code = json.get("code").toString();
                            LogUtil.e("", "================code==========" + code);
                            // Only 243 continues to upLoadSecond; 441, 442 and unknown codes stop
                            // after a toast and leave the preview open, so the user can confirm
                            // again or cancel.
                            switch (code) {
                                case "243":
                                    // 空间未满
                                    ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_weiman, -1, -1);
                                    upLoadSecond(file);
                                    break;
                                case "441":
                                    // 空间已满
                                    ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_yiman, -1, -1);

                                    break;
                                case "442":
                                    // 文件已存在
                                    ToastUtil.superToastAdvanced4Center(context, R.string.wenjian_cunzai, -1, -1);
                                    break;
                                default:
                                    ToastUtil.superToastAdvanced4Center(context, "返回码不正确", -1, -1);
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
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(new Date(time));
        // The upload is posted under AppConfig.APP_URL_PREFIX_TEST, a different prefix from the
        // one the space check uses.
        String url = AppConfig.APP_URL_PREFIX_TEST
                + "index.php?m=localfile&c=app&a=addfile";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("tagsname", "6");
        // Differs from the video upload only in this type value and the target URL; filemark is
        // again the user id joined directly to the file's formatted last-modified time.
        params.addBodyParameter("type", "photo");
        params.addBodyParameter("place",
                ZZApplication.gCurrentAddress);
        params.addBodyParameter("ycreatetime", ctime);
        params.addBodyParameter(
                "filemark", ZZApplication.gUserLoginSuccess.getUserid()
                        + ctime);
        params.addBodyParameter("file", file);
        // starttime is in whole seconds, so 90,500 ms gives 90; the value is also logged.
        long time1 = System.currentTimeMillis() / 1000;
        params.addBodyParameter("starttime",
                time1 + "");
        LogUtil.e(time1 + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // This is the only place the dialog is created, so onLoading, onSuccess
                        // and onFailure depend on onStart having run first.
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

                        // The percentage uses long arithmetic and is then cut to int; 1000 of 4000
                        // bytes gives 25 on the 0-100 bar.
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
                        System.out.print(responseInfo.result);
                        JSONObject jsonObject = null;
                        try {
                            // Unlike the video flow, a non-JSON body falls back to an empty
                            // object; its get then throws, code stays the empty string, and the
                            // switch's default shows load_fail and dismisses the dialog.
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
                        switch (code) {
                            // 上传成功
                            case "244":
                                ToastUtil.superToastAdvanced4Center(mActivity, R.string.had_load, -1, -1);
                                // On success, a broadcast with a fixed action goes out to any
                                // registered receiver and the preview closes; dismissing the
                                // dialog after finish still works because finish does not destroy
                                // the activity at once.
                                Intent intnet = new Intent("com.hmkcode.android.USER_ACTION");
                                sendBroadcast(intnet);
                                finish();
                                mProgressUpLoad.dismiss();
                                break;
                            // 已经存在
                            case "487":
                                ToastUtil.superToastAdvanced4Center(mActivity, R.string.wenjian_yicunzai, -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                            // 请上传文件
                            case "453":
                                ToastUtil.superToastAdvanced4Center(mActivity, R.string.qingshangchuan_wenjian, -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                            default:
                                ToastUtil.superToastAdvanced4Center(mActivity, R.string.load_fail, -1, -1);
                                mProgressUpLoad.dismiss();
                                break;
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        LogUtil.e(msg);
                        // A network failure dismisses the dialog and keeps the preview open for
                        // another try.
                        mProgressUpLoad.dismiss();
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.load_fail, -1, -1);
                    }
                });
    }
}
