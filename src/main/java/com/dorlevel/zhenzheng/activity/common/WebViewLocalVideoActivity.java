/*
 * Shows a web page whose title, address and file id come from the launching intent, inside a
 * WebView with a title bar and a progress bar. The refresh button reloads the page and then asks
 * the user to pick a points share or an ordinary share. That choice sends a share request for the
 * file id to the server. On a success code, the address the server returns replaces mUrl and a
 * bottom popup opens; its platform buttons go through shareOnclick, which passes mTitle, text,
 * mUrl and typeShare to Share.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's state is set in two places. onCreate and initView fill it once, and the share
 * callbacks later overwrite mUrl and typeShare; every share uses whatever values those fields hold
 * at that moment.
 */
public class WebViewLocalVideoActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mLoadProgress;

    private TextView mTxtV_title;
    private String mUrl;
    private String mTitle;
    /**
     * File id read from the "id" extra and sent as fid in both share requests.
     */
    private String id;
    /**
     * One helper instance serves every share button, so each share goes through the same object.
     */
    private Share share = new Share();
    /**
     * Starts empty and is replaced in onCreate by a string resource; this is the body text passed
     * with every share.
     */
    private String text = "";

    /**
     * Stays 0 until a dialog choice sets it: 2 for the points share, 1 for the ordinary share. It
     * is passed unchanged to Share, and it keeps the last choice even when that request fails.
     */
    private int typeShare = 0;

    /**
     * Bottom sheet that holds the share buttons; it is shown only after a share request returns
     * the success code.
     */
    private PopupWindow popupWindow;
    private Button button7;
    private LinearLayout popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The popup must be inflated and wrapped before initView runs, because initView looks up
        // the cancel button inside popup. It is inflated with no parent, so the PopupWindow alone
        // decides its size: full width, content height.
        popup = (LinearLayout) (getLayoutInflater().inflate(R.layout.share_popupwindow, null));
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        // This is set after initView, so text holds its empty value while initView runs; nothing
        // there reads it.
        text = getString(R.string.zhenzheng_luxiang_cunzheng);
    }

    /**
     * 分享
     */
    public void shareOnclick(View v) {
        // Matches the clicked view's id to a platform. share_button3 and share_button6 both go to
        // QQ, and any other id does nothing. mUrl here is the server-returned address after a
        // successful share request, otherwise the page address from the intent.
        switch (v.getId()) {
            case R.id.share_button4:
                share.Share(Wechat.NAME, this, mTitle, text, mUrl, typeShare);
                break;
            case R.id.share_button5:
                share.Share(WechatMoments.NAME, this, mTitle, text, mUrl, typeShare);
                break;
            case R.id.share_button6:
                share.Share(QQ.NAME, this, mTitle, text, mUrl, typeShare);
                break;
            case R.id.share_button3:
                share.Share(QQ.NAME, this, mTitle, text, mUrl, typeShare);
                break;
        }
    }

    private void initView() {
        // The cancel button only closes the popup; the typeShare and mUrl values set by the
        // request stay as they are.
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The intent must carry extras, or getExtras() returns null and these reads throw. A
        // missing key gives null for that field.
        mTitle = getIntent().getExtras().getString("naviTitle");
        mUrl = getIntent().getExtras().getString("webUrl");
        id = getIntent().getExtras().getString("id");
        mTxtV_title = (TextView) findViewById(R.id.txtV_find_navi_web_view_title);
        mLoadProgress = (ProgressBar) findViewById(R.id.proB_find_web_load_progress);
        mWebView = (WebView) findViewById(R.id.webV_content);
        // Every link the page follows is loaded in this same WebView instead of being handed to
        // another app, so goBack can step back through it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });
        mTxtV_title.setText(mTitle);
        // JavaScript is enabled, and wide viewport plus overview mode fit wide pages to the screen
        // width.
        mWebView.getSettings().setJavaScriptEnabled(true);   //支持js
        mWebView.getSettings().setUseWideViewPort(true);  //将图片调整到适合webView的大小
        mWebView.getSettings().setSupportZoom(true);   //支持缩放
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小


        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
        mWebView.getSettings().setDisplayZoomControls(false);// 隐藏原生的缩放控件

        mWebView.loadUrl(mUrl);    //加载页面
        mWebView.setWebChromeClient(new ThisWebChromeClient());
    }

    /**
     * 标题栏2个按钮点击事件
     */
    public void onClick_webView(View view) {
        // Both title-bar image views land here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.imgV_web_view_goback:
                //返回上一页
                mWebView.goBack();
                break;
            case R.id.imgV_web_view_refresh:
                //刷新
                mWebView.reload();
                // The bar is made visible right away for the reload; ThisWebChromeClient hides it
                // again when progress reaches 100.
                mLoadProgress.setVisibility(View.VISIBLE);
                // The dialog is shown right after reload starts, so sharing is offered on every
                // refresh. The positive button sends type 1 with typeShare 2, and the negative
                // button sends type 2 with typeShare 1.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(WebViewLocalVideoActivity.this);
                builder1.setMessage(R.string.choose_share);
                builder1.setTitle(R.string.reminder);
                builder1.setPositiveButton(R.string.yuehoujifen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        typeShare = 2;
                        RequestParams pa = new RequestParams();
                        // Reads the user id from the application-wide login object, so a logged-in
                        // user must exist before this click.
                        pa.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                        pa.addBodyParameter("fid", id);          //本地视频id
                        pa.addBodyParameter("filetype", "video");  //本地视频类型
                        pa.addBodyParameter("type", "1");        //类型值 1表示积分分享 2 表示普通分享 3表示付费分享
                        HttpUtils http = new HttpUtils();
                        // The user id, file id, file type and share type go both in the query
                        // string and in the parameter set. The response comes back on the callback
                        // below.
                        http.send(
                                HttpRequest.HttpMethod.GET,
                                "http://app.example//index.php?m=share&c=app&a=addshare&userid="+ZZApplication.gUserLoginSuccess.getUserid()+"&fid="+id+"&filetype=localfile&type=1",
                                pa,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        // If the body is not JSON or has no code, code stays
                                        // empty, no case matches and the user sees nothing.
                                        String code = "";
                                        try {
                                            code = new JSONObject(responseInfo.result).get("code").toString();
                                            LogUtil.e("==========================" + code);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Only the listed codes get a reaction; any other code is
                                        // dropped without a message.
                                        switch (code) {
                                            case "443":
                                                // 用户id为空
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                break;
                                            case "471":
                                                // 请传入文件id
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
                                                break;
                                            case "472":
                                                // 请传入文件类型
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
                                                break;
                                            case "473":
                                                //分享失败
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.share_fail, -1, -1);
                                                break;
                                            case "474":
                                                //文件不存在
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                                break;
                                            case "242":
                                                //数据正确
                                                try {
                                                    // On success the share address is read from
                                                    // data.url; if data or url is missing, the
                                                    // JSONException is caught and no popup is shown.
                                                    String url = new JSONObject(responseInfo.result).getJSONObject("data").getString("url");
                                                    // Every slash that sits right before a double quote
                                                    // is removed, for example a/"b becomes a"b.
                                                    mUrl = url.replace("/\"", "\"");
                                                    // A focusable popup takes key and touch input.
                                                    // Giving it a background drawable together with
                                                    // setOutsideTouchable lets a tap outside close it.
                                                    popupWindow.setFocusable(true);
                                                    popupWindow.setTouchable(true);
                                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                                    popupWindow.setOutsideTouchable(true);
                                                    // The reply can arrive after the activity has
                                                    // started finishing, and showing a window then would
                                                    // fail, so the popup opens only while the activity
                                                    // is live.
                                                    if (!isFinishing()) popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);// Gravity.BOTTOM 底部时， 不用偏移
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        LogUtil.e(s);
                                        // Any transport failure gives the same network message,
                                        // and typeShare keeps the value set above.
                                        ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.net_fail, -1, -1);
                                    }
                                });
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the reply, because the request is asynchronous.
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton(R.string.putongfenxiang, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ordinary share sends type 2 and records typeShare 1; the rest is the
                        // same flow as the points share.
                        typeShare = 1;
                        RequestParams pa = new RequestParams();
                        pa.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
                        pa.addBodyParameter("fid", id);  //本地视频id
                        pa.addBodyParameter("filetype", "video");  //本地视频类型
                        pa.addBodyParameter("type", "2");        //类型值 1表示积分分享 2 表示普通分享 3表示付费分享
                        HttpUtils http = new HttpUtils();
                        http.send(
                                HttpRequest.HttpMethod.GET,
                                "http://app.example//index.php?m=share&c=app&a=addshare&userid="+ZZApplication.gUserLoginSuccess.getUserid()+"&fid="+id+"&filetype=localfile&type=2",
                                pa,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String code = "";
                                        try {
                                            code = new JSONObject(responseInfo.result).get("code").toString();
                                            LogUtil.e("==========================" + code);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        switch (code) {
                                            case "443":
                                                // 用户id为空
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                break;
                                            case "471":
                                                // 请传入文件id
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
                                                break;
                                            case "472":
                                                // 请传入文件类型
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
                                                break;
                                            case "473":
                                                //分享失败
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.share_fail, -1, -1);
                                                break;
                                            case "474":
                                                //文件不存在
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                                break;
                                            case "242":
                                                //数据正确
                                                ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.share_success, -1, -1);
                                                try {
                                                    String url = new JSONObject(responseInfo.result).getJSONObject("data").getString("url");
                                                    mUrl = url.replace("/\"", "\"");
                                                    popupWindow.setFocusable(true);
                                                    popupWindow.setTouchable(true);
                                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                                    popupWindow.setOutsideTouchable(true);
                                                    if (!isFinishing()) popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);// Gravity.BOTTOM 底部时， 不用偏移
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        LogUtil.e(s);
                                        ToastUtil.superToastAdvanced4Center(WebViewLocalVideoActivity.this, R.string.net_fail, -1, -1);
                                    }
                                });
                        dialog.dismiss();
                    }
                });
                // The dialog is built each time refresh is pressed, so its listeners always
                // capture the current id.
                builder1.create().show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a popup still on screen before the activity's window goes away, then releases the
        // WebView.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        LogUtil.e("111111111111111111---------------------------");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its page activity while the screen is
        // hidden. onResume undoes this.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView together with the activity.
        mWebView.onResume();
    }

    /**
     * Drives the progress bar from WebView load progress. It reads mLoadProgress, so it relies on
     * initView having set that field.
     */
    private class ThisWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress 100 marks the load as complete and removes the bar from the layout.
            if (newProgress == 100) {
                mLoadProgress.setVisibility(View.GONE);
            } else {
                // A bar hidden at 100 (GONE) is shown again when a later load starts.
                if (View.VISIBLE != mLoadProgress.getVisibility())
                    mLoadProgress.setVisibility(View.VISIBLE);
                // Values below 100 set the bar directly, so the progress shown is the WebView's
                // last report.
                mLoadProgress.setProgress(newProgress);
            }

            // The base class call is kept after the bar update.
            super.onProgressChanged(view, newProgress);
        }
    }
}
