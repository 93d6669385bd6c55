/*
 * Lets a signed-in user write a legal consultation in one category, optionally attach evidence,
 * and post it to the server. The launching screen supplies the title and the category number as
 * intent extras, which initView reads. The send button runs upLoad, which checks the text length
 * and builds a multipart POST with the user id, text, category and current address, adding the
 * cloud address in url1 and the saved image in file when those are set. Evidence arrives through
 * onActivityResult: a cloud pick fills url1, and a crop result is decoded and saved by uploadPic,
 * which fills file. A server code of "250" closes the screen; any other outcome shows a failure
 * toast and leaves the form open.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 律师咨询提交页面
 *
 */
public class BarrAdviMyActivity extends BaseActivity{
    private Activity mActivity;                    //Activity
    private String mTitle;                      //咨询类型标题
    private EditText edit_barr;                    //咨询内容的EditText
    private TextView tv_barr,barr_title;                        //发送按钮和标题
    private ImageButton imageButton;   //获取图片
    /**
     * Request code for the crop activity started by startPhotoZoom; onActivityResult routes its
     * result to setImageToView.
     */
    private static final int CROP_SMALL_PICTURE = 3;
    /**
     * Static, so the last URI handed to startPhotoZoom is shared by every instance of this screen.
     */
    protected static Uri tempUri;
    /**
     * Category number read in initView and sent as contype; BarristerAdvisoryActivity passes
     * values 1 to 12.
     */
    private int conType;
    /**
     * A new dialog is created in each request's onStart and dismissed on the success, failure and
     * parse-error paths.
     */
    private ProgressDialog mProgressUpLoad;                         //进度圈
    private File file;                           //本地保存的证据图片
    private static final int CLOUD_STORAGE =0;   //选择云端文件的请求码
    private String path,url1;                 //url1为云存储库的返回地址
    Target target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_barrister_advisory);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        edit_barr = (EditText) findViewById(R.id.edit_barr);
        //证据图片
        imageButton = (ImageButton) findViewById(R.id.imageButton) ;
        //发送按钮
        tv_barr = (TextView) findViewById(R.id.tv_barr);
        //标题
        barr_title = (TextView)findViewById(R.id.barr_title);
        tv_barr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoad();
            }
        });
        // Runs after the views are found because it writes the title into barr_title.
        initView();
    }

    /**
     * Reads both values through getExtras(), so the screen must be started with extras present.
     * The category uses the same key BarristerAdvisoryActivity writes, and a missing int yields 0.
     */
    private void initView() {
        //得到声明的标题
        mTitle = getIntent().getExtras().getString("naviTitle");
        //设置标题
        barr_title.setText(mTitle);
        //得到类型值
        conType = getIntent().getExtras().getInt("");
    }

    //添加证据
    public void barr_onClick(View view) {
        //显示选择图片的dialog
        showChoosePicDialog();

    }

    //网络请求
    private void upLoad() {
        // Posts to the consultation add endpoint under AppConfig.APP_URL_PREFIX. userid is added
        // before validation, but the request is only sent when the text passes the check below.
        String url = AppConfig.APP_URL_PREFIX
                + "index.php?m=consultation&c=app&a=addcon" ;
        RequestParams params = new RequestParams();                   //定义请求参数的方法

        params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());      //传参userid
        // The text must be non-empty and at least five characters long. For example, "abcd" (4)
        // only shows the too-short toast in the else branch and sends nothing, while "abcde" (5)
        // goes on to the request.
        if(!StringUtil.isEmpty(edit_barr.getText().toString())&& edit_barr.getText().toString().length()>=5) {
        params.addBodyParameter("coninfo", edit_barr.getText().toString());       //传参咨询内容
        params.addBodyParameter("contype", "" + conType);          //传参类型
            params.addBodyParameter("place", ZZApplication.gCurrentAddress);                      //传参地址
            //用户点击云存储后返回的地址
            if (url1 != null) {
                params.addBodyParameter("conurl", url1);
            }
            //当file不为空的时候，也就是自己手动添加的图片
            if (file != null) {
                // Neither url1 nor file is cleared after a pick, so a cloud address and a local
                // image can both be sent in one request.
                params.addBodyParameter("img", file);             //传参图片文件
            }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
            @Override
            //开始请求网络
            public void onStart() {
                // The dialog is horizontal with a maximum of 100 so that onLoading can feed it a
                // percentage.
                mProgressUpLoad = new ProgressDialog(mActivity);
                mProgressUpLoad.setTitle("\u53d1\u5e03\u54a8\u8be2");
                mProgressUpLoad.setMessage("\u53d1\u5e03\u4e2d...");
                mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressUpLoad.setMax(100);                    //100进度
                mProgressUpLoad.setCanceledOnTouchOutside(false);                   //点击外面进度圈不消失
                mProgressUpLoad.show();
            }

            @Override
            //网络请求中
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is a percentage of total bytes: current 500 of total 2000 gives 500 *
                // 100 / 2000 = 25. The multiplication is done in long before the cast to int.
                if (isUploading) {
                    mProgressUpLoad.setMessage("\u6b63\u5728\u53d1\u5e03\u4e2d\u2026\u2026");
                    mProgressUpLoad.setProgress((int) (current * 100 / total));
                } else {
                    mProgressUpLoad.setMessage("\u7b49\u5f85\u53d1\u5e03");
                    mProgressUpLoad.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            //请求成功的结果
            public void onSuccess(ResponseInfo<String > responseInfo) {
                LogUtil.e("","===========zixun============="+responseInfo.result);
                // If the body is not valid JSON, the parse error is logged, the failure toast is
                // shown and the dialog is closed.
                JSONObject jsonObject = null;
                try {
                    //把结果放到obj里面
                    jsonObject = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.superToast(mActivity, "\u54a8\u8be2\u5931\u8d25", -1, -1);
                    mProgressUpLoad.dismiss();
                    return;
                }
                // If the object has no "code" member, get throws, the error is printed and code
                // stays null.
                String code = null;
                try {
                    //得到code的值
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e(code);
                // A null code is mapped to "" so the string switch does not throw and instead
                // falls to the default failure branch.
                switch (code == null ? "" : code) {
                    //后台返回为250的时候，提示成功，销毁页面
                    case "250":
                        // Only the string "250" counts as success. A numeric 250 in the JSON also
                        // matches, because toString gives "250".
                        ToastUtil.superToastAdvanced4Center(mActivity, "\u54a8\u8be2\u5df2\u63d0\u4ea4\u8bf7\u8010\u5fc3\u7b49\u5f85\u56de\u590d", -1, -1);
                        mProgressUpLoad.dismiss();
                        // The dialog is dismissed before finish so that it is not left attached to
                        // a closing window.
                        finish();
                        break;
                    default:
                        // Any other code keeps the screen open with the text and evidence intact,
                        // so the user can send again.
                        LogUtil.superToast(mActivity, "\u54a8\u8be2\u5931\u8d25", -1, -1);
                        mProgressUpLoad.dismiss();
                      break;
                }
            }

            @Override
            //请求失败
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP errors get the same failure toast as a bad code, and the screen
                // stays open.
                LogUtil.e(msg);
                mProgressUpLoad.dismiss();
                ToastUtil.superToastAdvanced4Center(mActivity, "\u54a8\u8be2\u5931\u8d25", -1, -1);
            }
        });
        } else {
            ToastUtil.superToastAdvanced4Center(mActivity,"\u54a8\u8be2\u95ee\u9898\u4e0d\u80fd\u5c11\u4e8e\u4e94\u4e2a\u5b57", -1, -1);
        }
    }

    //定义选择一个地方添加图片的的方式
    protected void showChoosePicDialog() {
        // The list holds one entry, so only which == 0 does anything; the negative button just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("\u9009\u62e9\u8bc1\u636e");
        String[] items = { "\u4e91\u7aef\u6587\u4ef6"};
        builder.setNegativeButton("\u53d6\u6d88", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                            Intent mIntent = new Intent(mActivity, CloudBarrAdviActivity.class);
                            // The cloud picker's result comes back to onActivityResult under
                            // CLOUD_STORAGE.
                            startActivityForResult(mIntent, CLOUD_STORAGE);
                            break;
                    default:
                    break;

                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(""+data);
        // -1 is Activity.RESULT_OK; cancelled picks leave url1 and file as they were.
        if (resultCode == -1) {
            switch (requestCode) {
                case CLOUD_STORAGE:
                    // The picker returns the chosen address in the "url" extra. It is kept for
                    // upLoad's conurl and previewed on the button, with a fallback drawable if
                    // Picasso fails to load it.
                    url1 = data.getStringExtra("url");
                    Picasso.with(getApplicationContext()).load(url1).error(R.drawable.icon_download_ing).into(imageButton);
                    break;
                case CROP_SMALL_PICTURE:          //裁剪图片
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

   /**
    * Decodes an image file path, shows it on the evidence button and hands the decoded bitmap to
    * uploadPic to be saved as the file to send.
    */
   private void setphoto(String file){
        //路径转换为bitmap
        Bitmap photo = BitmapFactory.decodeFile(file);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩
        photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        imageButton.setImageBitmap(photo);
        uploadPic(photo);
    }
    //裁剪图片
     protected void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square crop scaled to 150 by 150 and returned inside
        // the result intent. The result comes back under CROP_SMALL_PICTURE.
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    @SuppressWarnings("deprecation")
    protected void setImageToView(Intent data) {
        // Resolves the returned content URI to a file path through the MediaStore DATA column,
        // then decodes that file and uses it as evidence. managedQuery ties the cursor to this
        // activity's lifecycle.
        Uri uri = data.getData();
        //相册选择的数据
        String[] imgs = { MediaStore.Images.Media.DATA };
        Cursor c = managedQuery(uri, imgs, null, null, null);
        int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row of the cursor is read.
        c.moveToFirst();
        String img_url = c.getString(column_index);
        Bitmap photo = BitmapFactory.decodeFile(img_url);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageButton.setImageBitmap(photo);
        photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        uploadPic(photo);
    }

    //把图片保存到SD卡，得到待上传的文件
    private void uploadPic(Bitmap bitmap) {
        // 获取SD卡路径
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Passes the external storage root and a millisecond timestamp as the name to
        // Utils.savePhoto. Only a non-null returned path replaces file, which upLoad then sends as
        // img.
        path = Utils.savePhoto(bitmap, path, String.valueOf(System.currentTimeMillis()));
        if(path != null){
            file = new File(path);
        }
    }
}
