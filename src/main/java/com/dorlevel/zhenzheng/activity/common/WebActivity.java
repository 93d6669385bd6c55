/*
 * Shows a web page in an in-app WebView with a title bar, a load progress bar and a share popup at
 * the bottom. onCreate makes the system bars translucent and builds the popup and share text. It
 * then calls initView, which wires the views and starts the load. The title and URL used for both
 * the display and the share calls come from the content and url1 fields when initView runs. Link
 * taps stay inside the same WebView, and ThisWebChromeClient drives the progress bar. The back key
 * and the home button both open MainActivity and finish this screen.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.main.MainActivity;

/**
 * activity_web.xml
 * 分享到好友
 * 分享到朋友圈
 */

public class WebActivity extends BaseActivity {

    private TextView mTxtV_title;
    private WebView mWebView;
    private ProgressBar mLoadProgress;
    private String mTitle,mUrl;
    /**
     * Helper shared by every share button; each call passes the platform name, this activity,
     * mTitle, text, mUrl and 1.
     */
    private Share share = new Share();
    private LinearLayout popup;
    private Button button7;
    private PopupWindow popupWindow;
    /**
     * Share body text, replaced in onCreate by the zhenzheng_redian_xinwen string before any share
     * can run.
     */
    private String text = "";
    private String url1;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The popup is inflated with no parent and wrapped in a full-width, content-height
        // PopupWindow; it is built once here and only shown from onClick_webView.
        popup = (LinearLayout) getLayoutInflater().inflate(R.layout.share_popupwindow, null);
        popupWindow = new PopupWindow(popup,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        text = getString(R.string.zhenzheng_redian_xinwen);
        // Must come after the popup is built, because initView looks up the cancel button inside
        // popup.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it; the page already loaded by
        // initView does not change.
        setIntent(intent);
    }

    /**
     * Dispatches on the tapped button's id: logs an analytics event, then shares the current
     * mTitle, text and mUrl to the chosen platform. Ids not listed do nothing.
     */
    public void shareOnclick(View v) {
        switch (v.getId()) {
            case R.id.share_button4:
                MobclickAgent.onEvent(WebActivity.this, "SHARWX");//好友
                share.Share(Wechat.NAME, this, mTitle, text, mUrl,1);
                break;
            case R.id.share_button5:
                MobclickAgent.onEvent(WebActivity.this, "SHARWX");//朋友圈
                share.Share(WechatMoments.NAME, this, mTitle, text, mUrl, 1);
                break;
            case R.id.share_button6:
                MobclickAgent.onEvent(WebActivity.this, "SHARQQ");//QQ空间
                share.Share(QQ.NAME, this, mTitle, text, mUrl, 1);
                break;
            case R.id.share_button3:
                MobclickAgent.onEvent(WebActivity.this, "SHARQQ");//QQ好友
                share.Share(QQ.NAME, this, mTitle, text, mUrl, 1);
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The cancel button lives in the popup layout, not the activity layout, so it is looked up
        // on popup.
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Title and URL are read from these fields only once; later changes to content or url1
        // reach neither the view nor the shares.
        mTitle = content;
        mUrl = url1;
        mTxtV_title = (TextView) this.findViewById(R.id.txtV_find_navi_web_view_title);
        mLoadProgress = (ProgressBar) this.findViewById(R.id.proB_find_web_load_progress);
        mWebView = (WebView) this.findViewById(R.id.webV_content);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mTxtV_title.setText(mTitle);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fits wide pages to the screen width; built-in zoom is
        // on with its on-screen buttons hidden, so pinch zoom still works.
        mWebView.getSettings().setUseWideViewPort(true);//手机缩放问题
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);//可以缩放
        mWebView.getSettings().setDisplayZoomControls(false);//无缩放按钮,但是可以缩放
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new ThisWebChromeClient());
    }

    /**
     * Click handler for the navigation bar, dispatched by view id: go home, step back one page, or
     * show the share popup.
     */
    public void onClick_webView(View v) {
        switch (v.getId()) {
            case R.id.navi_web_back://返回首页
                Intent intent = new Intent(WebActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.imgV_web_view_goback://返回，上一级网页
                mWebView.goBack();
                break;
            case R.id.imgV_web_view_refresh://弹出分享窗口
                // Focusable and outside-touchable with a background drawable lets a tap outside or
                // the back key dismiss the popup; Gravity.BOTTOM with zero offsets places it at
                // the bottom of the window holding mWebView.
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(WebActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Mirrors page load progress into mLoadProgress.
     */
    private class ThisWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100. At 100 the bar becomes GONE, and any later load below 100
            // makes it visible again.
            if (100 == newProgress) {
                mLoadProgress.setVisibility(View.GONE);
            } else {
                if (View.VISIBLE != mLoadProgress.getVisibility()) {
                    mLoadProgress.setVisibility(View.VISIBLE);
                }
                mLoadProgress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
