/*
 * Shows the web page named by the launching intent's "naviTitle" and "webUrl" extras, lets the
 * user capture it as a PNG and upload that capture as evidence, and offers a bottom share panel.
 * onCreate inflates the share popup before initView runs, because initView looks up the popup's
 * cancel button. The save button writes a timestamped screenshot, then posts it with the user id,
 * page URL, address, coordinates and MAC as a multipart request. The request's callback drives a
 * progress dialog and turns the server's code into a toast. The back key and the go-back image
 * walk the WebView history, and the refresh image opens the share panel.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ScreenShot;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取证保全WebView页
 */
public class WebViewSaveActivity extends BaseActivity {

	/**
	 * 父上下文对象
	 */
	private Activity mActivity;

	/**
	 * 声明布局变量
	 */
	private LinearLayout layout_save_webview;

	// 声明分享面板内容对象
	private Share share = new Share();
	/**
	 * Fixed body text passed to every share call; it is set in onCreate after initView returns.
	 */
	private String text = "";
	private Button button7;
	private PopupWindow popupWindow;
	private LinearLayout popup;

	/**
	 * 进度条
	 */
	private ProgressBar mLoadProgress;
	
	/**
	 * 网页背景
	 */
	private WebView mWebView;
	/**
	 * 导航栏标题
	 */
	private TextView mTxtV_title;
	/**
	 * Save button; it is hidden while a capture is taken and shown again as soon as the request
	 * has been handed off.
	 */
	private TextView txtV_save_button;
	/**
	 * 网页标题
	 */
	private String mTitle;
	/**
	 * URL
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_comm_save_web_view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		
		// Kept so the anonymous callbacks can build dialogs and toasts without qualifying the
		// outer class.
		mActivity = this;
		/**
		 * 初始化分享pop_bottom数据
		 */
		LayoutInflater inflater_popup = getLayoutInflater();

		// 引入窗口配置文件
		popup = (LinearLayout) inflater_popup.inflate(
				R.layout.share_popupwindow, null);

		/**
		 * 引用布局文件
		 */
		layout_save_webview = (LinearLayout) findViewById(R.id.layout_save_webview);

		// 创建PopupWindow对象
		popupWindow = new PopupWindow(popup, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Must follow the popup inflation and the layout_save_webview lookup, since initView uses
		// both.
		initView();

		text = "网页存证";
	}

	/**
	 * Shares the URL the WebView shows now rather than mUrl, so a link followed inside the page is
	 * what gets shared.
	 */
	public void shareOnclick(View v) 
	{
		// 获取当前webview
		String ur = mWebView.getUrl();

		switch (v.getId())
		{
		/** 微信 */
		case R.id.share_button4:
			share.Share(Wechat.NAME, this, mTitle, text, ur, 1);
			break;
		/** 朋友圈 */
		case R.id.share_button5:
			share.Share(WechatMoments.NAME, this, mTitle, text, ur, 1);
			break;
		/** qq */
		case R.id.share_button6:
			share.Share(QQ.NAME, this, mTitle, text, ur, 1);
			break;
		// share_button3 sends to QQ exactly as share_button6 does.
		case R.id.share_button3:
			share.Share(QQ.NAME, this, mTitle, text, ur, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化界面数据
	 */
	private void initView() {
		/**
		 * 取消按钮
		 */
		button7 = (Button) popup.findViewById(R.id.share_cancel);
		/** 分享button7 取消按钮点击事件 收起pop */
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the panel; nothing is shared.
				popupWindow.dismiss();

			}
		});
		/**
		 * 获取网页标题
		 */
		mTitle = this.getIntent().getExtras().getString("naviTitle");
		// The launching intent must carry extras, or getExtras returns null and this throws before
		// the view is set up.
		mUrl = this.getIntent().getExtras().getString("webUrl");
		/**
		 * 导航栏标题
		 */
		mTxtV_title = (TextView) findViewById(R.id.txtV_find_navi_web_view_title);
		txtV_save_button = (TextView) findViewById(R.id.txtV_save_button);
		txtV_save_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) 
					{
						// This layout stays visible only until the upload's onStart hides it.
						layout_save_webview.setVisibility(View.VISIBLE);
						txtV_save_button.setVisibility(View.GONE);

						// One timestamp string names the PNG, forms filemark and is sent as
						// ycreatetime, so all three match for a given capture.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
						final String dateStr = formatter.format(curDate);

						// 临时保存文件路径
						String tmpFile = ZZApplication.getSave() + dateStr + ".png";

						// 根据路径保存为一个临时文件
						File file = new File(tmpFile);

						// 根据View生成bitmap而后保存为file文件
						ScreenShot.shoot(WebViewSaveActivity.this, file);
						// Shown once ScreenShot.shoot returns, before any network work begins.
						ToastUtil.superToastAdvanced4Center(WebViewSaveActivity.this, "截屏成功,开始上传", -1, -1);

						final String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=web&c=app&a=addweb";
						RequestParams params = new RequestParams();
						// A logged-in user is required here; gUserLoginSuccess is read without a
						// null check.
						params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
						params.addBodyParameter("url", mWebView.getUrl());
						// The user id is joined straight to the timestamp: id "12" gives "12"
						// followed by the formatted time, tying the mark to both user and capture
						// second.
						params.addBodyParameter("filemark",ZZApplication.gUserLoginSuccess.getUserid() + dateStr);
						params.addBodyParameter("place", ZZApplication.gCurrentAddress);
						params.addBodyParameter("ycreatetime", dateStr);
						params.addBodyParameter("uploadeplace",ZZApplication.gCurrentAddress);
						params.addBodyParameter("longitude",ZZApplication.longitude + "");
						params.addBodyParameter("latitude", ZZApplication.latitude + "");
						// Adding a File as a body parameter makes the request multipart.
						params.addBodyParameter("web", file);
						params.addBodyParameter("mac", AppConfig.getWifiMAC(mActivity));
						// Seconds since the epoch, while dateStr is formatted local time; both are
						// taken during the same click.
						long time1 = System.currentTimeMillis()/1000;
						params.addBodyParameter("starttime",time1 + "");
						LogUtil.e(mWebView.getUrl() + ZZApplication.gCurrentAddress + "---" + ZZApplication.gUserLoginSuccess.getUserid() + dateStr + "---"+ file);

						HttpUtils http = new HttpUtils();
						
						// send returns at once; the callback methods below run later as the upload
						// progresses.
						http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
						{
							// 每次上传使用各自的进度框
							private ProgressDialog mProgressUpLoad;

							@Override
							public void onStart() 
							{
								layout_save_webview.setVisibility(View.GONE);
								
								mProgressUpLoad = new ProgressDialog(mActivity);
								mProgressUpLoad.setTitle("文件上传");
								mProgressUpLoad.setMessage("文件上传");
								mProgressUpLoad.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// Matches the 0–100 percentage computed in onLoading.
								mProgressUpLoad.setMax(100);
								mProgressUpLoad.setCanceledOnTouchOutside(false);
								mProgressUpLoad.show();
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) 
							{
								if (isUploading) 
								{
									mProgressUpLoad.setMessage("正在上传中……");
									// The multiply is done in long before the cast, so large files
									// do not overflow: current 512 of total 2048 gives 25.
									mProgressUpLoad.setProgress((int) ((current * 100) / total));

								} 
								else 
								{
									mProgressUpLoad.setMessage("等待上传");
									mProgressUpLoad.setProgress((int) ((current * 100) / total));
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) 
							{
								LogUtil.e(responseInfo.result);
								JSONObject jsonObject = null;
								
								try {
									jsonObject = new JSONObject(responseInfo.result);
								} catch (JSONException e) 
								{
									e.printStackTrace();
								}

								String code = null;
								// 响应无法解析时按上传失败处理
								if (jsonObject != null)
								{
									try 
									{
										// toString accepts the code whether the server sends it as
										// a number or a string, so 221 and "221" both become
										// "221".
										code = jsonObject.get("code").toString();
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
								LogUtil.e(code);
								String info = null;
								// A String switch throws on null, so a missing code is mapped to
								// "" and falls to the default branch.
								switch (code == null ? "" : code) 
								{
									case "221":
										info = "上传完成";
										ToastUtil.superToastAdvanced4Center(mActivity, info, -1, -1);
										mProgressUpLoad.dismiss();
										break;
									case "453":
										info = "url为空";
										ToastUtil.superToastAdvanced4Center(mActivity, info, -1, -1);
										mProgressUpLoad.dismiss();
										break;
									case "459":
										info = "请传图片";
										ToastUtil.superToastAdvanced4Center(mActivity, info, -1, -1);
										mProgressUpLoad.dismiss();
										break;
									default:
										info = "文件上传失败";
										// Unlike the other branches, the failure message goes
										// through LogUtil.superToast.
										LogUtil.superToast(mActivity, info, -1, -1);
										mProgressUpLoad.dismiss();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) 
							{
								// Reached for network or HTTP errors; every outcome dismisses the
								// dialog.
								LogUtil.e(msg);
								mProgressUpLoad.dismiss();
								ToastUtil.superToastAdvanced4Center(mActivity, "上传失败", -1, -1);
							}

						});
						// Runs right after send returns, not after the upload ends, so the button
						// reappears while the upload may still be running.
						txtV_save_button.setVisibility(View.VISIBLE);
					}
				});
		/**
		 * 被加载对象
		 */
		mLoadProgress = (ProgressBar) findViewById(R.id.proB_find_web_load_progress);

		mWebView = (WebView) findViewById(R.id.webV_content);
		//设置可以支持缩放
		 mWebView.getSettings().setUseWideViewPort(true);  
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);//设置出现缩放工具 
		// Together with the wide viewport, the page is zoomed out to fit the screen width when it
		// loads.
		mWebView.getSettings().setLoadWithOverviewMode(true);
	    //隐藏webview缩放按钮     
		mWebView.getSettings().setDisplayZoomControls(false);    

		// 设置WebView属性，能够执行JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Every clicked link loads in this same WebView; returning true tells the WebView
				// the app handled the navigation itself.
				webView.loadUrl(url);
				return true;
			}

		});
		mTxtV_title.setText(mTitle);
		mWebView.loadUrl(mUrl);
		mWebView.setWebChromeClient(new ThisWebChromeClient());
	}

	/**
	 * @Description: 自定义WebChromeClient
	 */
	private class ThisWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden only on reaching 100; any lower value updates it and makes it
			// visible again.
			if (newProgress == 100)
				mLoadProgress.setVisibility(View.GONE);
			else {
				// A bar hidden at 100 (GONE) or INVISIBLE is shown again when a later load starts.
				if (View.VISIBLE != mLoadProgress.getVisibility())
				{
					mLoadProgress.setVisibility(View.VISIBLE);
				}
				mLoadProgress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * @Title: onClick_webView
	 * @return void
	 * @param view
	 */
	public void onClick_webView(View view) {
		switch (view.getId()) 
		{
		case R.id.imgV_web_view_goback:
			mWebView.goBack();
			break;
		// Despite its id, the refresh image opens the share panel instead of reloading.
		case R.id.imgV_web_view_refresh:

			// These settings are applied before each show; the non-null background is what lets a
			// touch outside the panel dismiss it.
			popupWindow.setFocusable(true);
			//设置可触
			popupWindow.setTouchable(true);
			// 设置PopupWindow使其可以dismiss
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			//设置点击外面可以
			popupWindow.setOutsideTouchable(true);

			// 显示PopupWindow
			popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history; only when none is left does the key reach the
		// base handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
