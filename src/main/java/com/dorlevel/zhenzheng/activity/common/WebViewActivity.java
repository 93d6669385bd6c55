/*
 * Shows a page whose title and URL arrive as the naviTitle and webUrl intent extras, with a back
 * arrow, a load progress bar and a share popup at the bottom. onCreate builds the popup and the
 * default share text before initView reads the extras, wires the views and starts the load.
 * shareOnclick picks the URL again on each tap. It uses a fixed download page when the title shows
 * 简介, and otherwise webUrl from the current intent, which onNewIntent keeps up to date. Leaving by
 * the back key or the navi_back arrow opens MainActivity and finishes this screen.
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
import android.widget.ImageView;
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
 * 分享到好友
 * 分享到朋友圈
 */
public class WebViewActivity extends BaseActivity {

    private TextView mTxtV_title;
    private WebView mWebView;
    private ProgressBar mLoadProgress;
    private String mTitle, mUrl;
    /**
     * Helper shared by every share button; each call passes the platform name, this activity,
     * mTitle, text, mUrl and 1.
     */
    private Share share = new Share();
    private LinearLayout popup;
    private Button button7;
    private PopupWindow popupWindow;
    /**
     * Share body text; onCreate sets it from a string resource, then initView replaces it for the
     * 简介 page.
     */
    private String text = "";
    private ImageView navi_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The popup is inflated with no parent into a full-width, content-height PopupWindow that
        // is reused for every share.
        popup = (LinearLayout) getLayoutInflater().inflate(R.layout.share_popupwindow, null);
        popupWindow = new PopupWindow(popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Must run before initView so the 简介 text set there overrides this default rather than
        // being overwritten by it.
        text = getString(R.string.zhenzheng_redian_xinwen);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means shareOnclick's else branch reads webUrl from the
        // newest intent, while the page and title loaded in initView stay as they were.
        setIntent(intent);
    }

    public void shareOnclick(View v) {
        // For 简介 the share points at a fixed download page and the title becomes 真证. The check
        // uses the displayed title, so every later share of that page takes the same branch.
        if ("简介".equals(mTxtV_title.getText().toString())) {
            mUrl = "http://www.app-download.example/index.php?m=share&c=app&a=download";
            mTitle = "真证";
        } else {
            // mTitle is not touched in this branch, so it keeps the naviTitle read in initView.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            mUrl = extras.getString("webUrl");
        }
        // Each button logs an analytics event, then shares mTitle, text and mUrl to its platform;
        // ids not listed share nothing.
        switch (v.getId()) {
            case R.id.share_button4:
                MobclickAgent.onEvent(WebViewActivity.this, "SHARWX");//好友
                share.Share(Wechat.NAME, this, mTitle, text, mUrl, 1);
                break;
            case R.id.share_button5:
                MobclickAgent.onEvent(WebViewActivity.this, "SHARQT");//朋友圈
                share.Share(WechatMoments.NAME, this, mTitle, text, mUrl, 1);
                break;
            case R.id.share_button6:
                MobclickAgent.onEvent(WebViewActivity.this, "SHARQQ");//QQ空间
                share.Share(QQ.NAME, this, mTitle, text, mUrl, 1);
                break;
            case R.id.share_button3:
                MobclickAgent.onEvent(WebViewActivity.this, "SHARQT");//QQ好友
                share.Share(QQ.NAME, this, mTitle, text, mUrl, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and closes this screen; returning true consumes it. Other keys
        // keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        startActivity(new Intent(WebViewActivity.this, MainActivity.class));
        finish();
        return true;
    }

    private void initView() {
        // The cancel button is found in the popup layout, not the activity layout, and simply
        // dismisses the popup.
        button7 = (Button) popup.findViewById(R.id.share_cancel);
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


        // The arrow does the same as the back key in onKeyDown: open MainActivity and finish.
        navi_back = (ImageView) findViewById(R.id.navi_back);
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
                finish();
            }
        });

        // Both extras come from the launching intent; mTitle drives the displayed title, the share
        // title and the 简介 special cases.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mTitle = extras.getString("naviTitle");
        // For example, naviTitle 简介 gives the share text 真的发生就需证明; any other title keeps the
        // resource text from onCreate.
        if (mTitle.equals("简介")) {
            text = "真的发生就需证明";
        }
        mUrl = extras.getString("webUrl");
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
        // Wide viewport and overview mode fit wide pages to the screen; built-in zoom stays on
        // with its on-screen buttons hidden.
        mWebView.getSettings().setUseWideViewPort(true);//手机缩放问题
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);//可以缩放
        mWebView.getSettings().setDisplayZoomControls(false);//无缩放按钮,但是可以缩放
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new ThisWebChromeClient());
    }

    /**
     * Dispatched by view id: the back arrow steps one page back in web history, and the other
     * button opens the share popup.
     */
    public void onClick_webView(View v) {
        switch (v.getId()) {
            case R.id.imgV_web_view_goback:
                mWebView.goBack();
                break;
            case R.id.imgV_web_view_refresh:
                // Focusable and outside-touchable with a background drawable lets a tap outside or
                // the back key dismiss the popup, which is shown at the bottom of the window
                // holding mWebView.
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

    /**
     * Keeps mLoadProgress in step with page loads.
     */
    private class ThisWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar goes GONE; any later load below 100 shows it again.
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
