/*
 * Shows a grid of image paths taken from a FileTraversal passed in the launching intent, and
 * tapping one opens a one-item menu for that file. Accepting the menu item hashes the file with
 * SHA-1 and sends a GET request asking the server whether the user's space can take it. Only when
 * that reply's code is "243" is the file posted, with its metadata, in a second request that shows
 * its progress in a dialog. The selection lives in filelist, which each tap clears and refills
 * with one path, so sendfiles reads only its first entry. onCreate must run before any tap,
 * because it creates the collections and util that the click handlers use.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgsActivity extends BaseActivity {
    private GridView imgGridView;
    private ImgsAdapter imgsAdapter;
    private Bundle bundle;
    private FileTraversal fileTraversal;
    private int mType;
    private Activity mActivity;
    private ProgressDialog mProgressUpLoad;
    private Delivery mDeliveryMenu;
    private Button up_text;
    private ArrayList<String> filelist;
    private HashMap<Integer, ImageView> hashImage;
    private Util util;

    /**
     * Passed to util.imgExcute in iconImage; it puts whatever bitmap is delivered onto the view it
     * is given.
     */
    ImgCallBack imgCallBack = new ImgCallBack() {
        @Override
        public void resultImgCall(ImageView imgView, Bitmap bitmap) {
            imgView.setImageBitmap(bitmap);
        }
    };

    /**
     * Grid tap handler: replaces the selection with the tapped path, then opens the upload menu
     * for it.
     */
    ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v, final int Position) {
            final String filapath = fileTraversal.filecontent.get(Position);
            try {
                // Clearing first keeps at most one path selected, so sendfiles, which reads only
                // index 0, uploads the path just tapped. If iconImage throws, the list stays
                // empty, no menu opens, and the exception is only printed.
                filelist.clear();
                ImageView iconImage = iconImage(filapath, Position);
                if (iconImage != null) {
                    // Thumbnail views are keyed by grid position, so tapping the same position
                    // again replaces the earlier entry.
                    hashImage.put(Position, iconImage);
                    filelist.add(filapath);
                }
                CharSequence[] listContent = new CharSequence[]{
                        "上传"
                };

                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(ImgsActivity.this,
                        android.R.layout.simple_list_item_1, listContent);
                // The dialog is titled with the file path; accepting an entry passes its list
                // index to showMenu, where index 0 is the single upload entry.
                mDeliveryMenu = PostOffice.newMail(ImgsActivity.this)
                        .setTitle(filapath)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setStyle(new ListStyle.Builder(ImgsActivity.this)
                                .setOnItemAcceptedListener(new ListStyle.OnItemAcceptedListener<CharSequence>() {
                                    @Override
                                    public void onItemAccepted(CharSequence item, int index) {
                                        showMenu(index);
                                    }
                                })
                                .build(adapter))
                        .build();
                mDeliveryMenu.show(getFragmentManager());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requires the launching intent to carry extras with a Parcelable FileTraversal under "data"
     * and an int under "type"; mType later decides whether upload is allowed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photogrally);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;

        imgGridView = (GridView) findViewById(R.id.gridView1);
        bundle = getIntent().getExtras();
        fileTraversal = (FileTraversal) bundle.getParcelable("data");
        mType = bundle.getInt("type");
        imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent, onItemClickClass);
        imgGridView.setAdapter(imgsAdapter);
        up_text = (Button) findViewById(R.id.button);
        // These are created before any grid tap can reach onItemClickClass, which reads filelist,
        // hashImage and util.
        hashImage = new HashMap<>();
        filelist = new ArrayList<>();
        util = new Util(this);
    }

    /**
     * Builds a view that is never added to the layout, asks util to load the image at filepath
     * into it via imgCallBack, and makes a click on it drop that path from the selection.
     */
    public ImageView iconImage(String filepath, int postion) throws FileNotFoundException {
        ImageView bk = new ImageView(this);
        bk.setBackgroundResource(R.drawable.imgbg);
        bk.setAlpha(100 * 1f);
        util.imgExcute(bk, imgCallBack, filepath);
        bk.setOnClickListener(new ImgOnclick(filepath));
        return bk;
    }

    /**
     * Any click routed to this activity's handler simply closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Click handler bound to one path; after it removes that path, sendfiles finds the list empty
     * and does nothing.
     */
    class ImgOnclick implements View.OnClickListener {
        String filepath;

        public ImgOnclick(String filepath) {
            this.filepath = filepath;
        }

        @Override
        public void onClick(View view) {
            filelist.remove(filepath);
        }
    }

    /**
     * Index 0 starts the upload unless the screen was opened with type 2; any other index, or type
     * 2, does nothing.
     */
    private void showMenu(int type) {
        switch (type) {
            case 0:
                if (mType != 2) {
                    sendfiles();
                }
                break;
        }
    }

    /**
     * Does nothing when no path is selected; otherwise it streams the first selected file through
     * SHA-1, closing the stream in finally even if hashing throws.
     */
    public void sendfiles() {
        if (filelist.size() > 0) {
            String path = filelist.get(0);
            File file = new File(path);
            String hash = "";
            try {
                InputStream in = new FileInputStream(file);
                try {
                    hash = DigestUtils.sha1Hex(in);
                } finally {
                    in.close();
                }
                LogUtil.e(hash);
            } catch (IOException e) {
                // A read failure shows the load-fail toast and returns, so the server is never
                // contacted.
                e.printStackTrace();
                ToastUtil.superToastAdvanced4Center(ImgsActivity.this, R.string.load_fail, -1, -1);
                return;
            }
            // The actual upload is not started here; it happens only from the space-check callback
            // in judgeIsFull.
            judgeIsFull(ZZApplication.gUserLoginSuccess.getUserid(), hash, ImgsActivity.this, file);
        }
    }

    /**
     * Posts the file as a multipart body with user, tag, type, place and timestamp fields, and
     * reports the server's code through toasts.
     */
    public void upLoadSecond(File f) {
        long time = f.lastModified();
        // The creation time is the file's last-modified time, formatted in the device's default
        // time zone.
        String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=localfile&c=app&a=addfile";

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
        params.addBodyParameter("tagsname", "6");
        params.addBodyParameter("type", "photo");
        params.addBodyParameter("place", ZZApplication.gCurrentAddress);
        params.addBodyParameter("ycreatetime", ctime);
        // The mark is the user id followed directly by the formatted time, with no separator.
        params.addBodyParameter("filemark", ZZApplication.gUserLoginSuccess.getUserid() + ctime);
        params.addBodyParameter("file", f);

        // Converts milliseconds to whole seconds by integer division, for example 12,345,678 ms
        // becomes "12345".
        long time1 = System.currentTimeMillis() / 1000;
        params.addBodyParameter("starttime", time1 + "");
        LogUtil.e(time1 + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

                // A new dialog is created for each upload and kept in the field so that the later
                // callbacks can update and dismiss it.
                mProgressUpLoad = new ProgressDialog(mActivity);
                // The cancel listener is empty, so dismissing the dialog does not touch the
                // running request.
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
                // Both branches set the same percentage and differ only in message text.
                if (isUploading) {
                    mProgressUpLoad.setMessage(mActivity.getString(R.string.isloading));
                    // The percentage is computed in long arithmetic before the int cast, for
                    // example 512 of 2048 bytes gives 51200 / 2048 = 25.
                    mProgressUpLoad.setProgress((int) (current * 100 / total));
                } else {
                    mProgressUpLoad.setMessage(mActivity.getString(R.string.wait_load));
                    mProgressUpLoad.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.print(responseInfo.result);
                // A body that is not JSON leaves jsonObject null, and a missing "code" key leaves
                // code empty; either way the switch falls to the load-fail toast.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String code = "";
                try {
                    code = jsonObject == null ? "" : jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (code) {
                    // On "244" the activity broadcasts the action string so that receivers can
                    // refresh, then finishes. The dialog is dismissed in this branch as in every
                    // other.
                    case "244":
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.had_load, -1, -1);

                        Intent intnet = new Intent("com.hmkcode.android.USER_ACTION");
                        sendBroadcast(intnet);
                        finish();
                        mProgressUpLoad.dismiss();
                        break;
                    case "487":
                        ToastUtil.superToastAdvanced4Center(mActivity, R.string.wenjian_yicunzai, -1, -1);
                        mProgressUpLoad.dismiss();
                        break;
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
                mProgressUpLoad.dismiss();
                ToastUtil.superToastAdvanced4Center(mActivity, R.string.load_fail, -1, -1);
            }
        });
    }


    // Asks the server whether the user's space can hold the file; uploads it if so
    public void judgeIsFull(String uid, String filehash, final Context context, final File f) {

        // User id, byte size from f.length(), hash and type are concatenated straight into the
        // query string.
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=public_userspace&userid=" + uid + "&filesize=" + f.length() + "&hash=" + filehash + "&type=localfile";
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("", "================responseInfo==========" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.get("code").toString();
                    LogUtil.e("", "================code==========" + code);
                    // Only "243" continues to upLoadSecond; any unrecognised code shows a fixed
                    // error text.
                    switch (code) {
                        case "442":
                            ToastUtil.superToastAdvanced4Center(context, R.string.wenjian_cunzai, -1, -1);
                            break;
                        case "243":
                            ToastUtil.superToastAdvanced4Center(context, R.string.msg_kongjian_weiman, -1, -1);
                            upLoadSecond(f);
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
}
