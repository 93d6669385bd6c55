/*
 * Shows a page in a WebView from the naviTitle and webUrl intent extras, with a title bar, a load
 * progress bar, a back-in-history button and a reload button. initView reads the extras, keeps
 * link navigation inside the WebView and starts the load. ThisWebChromeClient then updates the bar
 * and hides it at 100.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;

public class WebViewActivityQianDao extends BaseActivity {

    private TextView mTxtV_title;
    private WebView mWebView;
    private ProgressBar mLoadProgress;
    private String mTitle,mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_refresh);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Runs after setContentView, since initView looks up its views in that layout.
        initView();
    }

    private void initView() {
        // The extras are read once here; nothing later updates the title or URL.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mTitle = extras.getString("naviTitle");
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
        // Wide viewport and overview mode fit the page to the screen; pinch zoom works with its
        // buttons hidden.
        mWebView.getSettings().setUseWideViewPort(true);//手机缩放问题
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);//可以缩放
        mWebView.getSettings().setDisplayZoomControls(false);//无缩放按钮,但是可以缩放
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new ThisWebChromeClient());
    }

    /**
     * Dispatched by view id: one step back in web history, or reload the current page.
     */
    public void onClick_webView(View v) {
        switch (v.getId()) {
            case R.id.imgV_web_view_goback:
                mWebView.goBack();
                break;
            case R.id.imgV_web_view_refresh:
                mWebView.reload();
                // The bar is shown at once so it is visible before the first progress callback;
                // the chrome client hides it again at 100.
                mLoadProgress.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private class ThisWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 40 sets the bar to 40 and 100 sets it to GONE; a later load shows it
            // again.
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
