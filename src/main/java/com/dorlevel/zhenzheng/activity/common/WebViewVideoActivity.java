/*
 * Shows a video web page in a WebView and lets the user register a share with the server, then
 * share the returned link through a platform picker. onCreate builds the share popup before
 * initView runs, because initView wires the popup's cancel button; initView then reads the intent
 * extras and loads the page. The refresh button reloads the page and opens a dialog whose two
 * buttons send the same addshare request, differing only in typeShare and the request type. On
 * code 242 the server's url replaces mUrl and the popup appears at the bottom. shareOnclick then
 * passes mTitle, text, mUrl and typeShare to Share for the chosen platform.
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
 * 显示视频的wap页面，并提供分享
 */
public class WebViewVideoActivity extends BaseActivity {


	/**
	 * Built once in onCreate around popup, shown only after a share registers with code 242, and
	 * closed by its cancel button or in onDestroy.
	 */
	private PopupWindow popupWindow;
	private LinearLayout popup;

	/**
	 * 进度条
	 */
	private ProgressBar mLoadProgress;
	/**
	 * 网页
	 */
	private WebView mWebView;
	/**
	 * 标题
	 */
	private TextView mTxtV_title;

	/**
	 * 网页的url地址
	 */
	private String mUrl;
	/**
	 * 网页的标题
	 */
	private String mTitle;

	/**
	 * text is the share body, loaded from a string resource in onCreate; typeShare stays 0 until a
	 * dialog button sets it to 1 or 2; id comes from the "id" extra and is sent as fid.
	 */
	private Share share = new Share();
	private String text = "";
	private int typeShare = 0;
	private String id;
	private Button button7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_web_view);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 设置透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 设置透明导航栏

		// With a null parent the root's layout params are ignored, so the popup's size comes from
		// the PopupWindow constructor below: full width and content height.
		popup = (LinearLayout) getLayoutInflater().inflate(
				R.layout.share_popupwindow, null);

		popupWindow = new PopupWindow(popup,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Must follow the popup creation, since initView looks up the cancel button inside popup.
		initView();
		text = getString(R.string.zhenzheng_luxiang_cunzheng);

	}

	/**
	 * 分享
	 * @param view
	 */
	public void shareOnclick(View view)
	{
		// mUrl here is the server link if a share registration succeeded, or the intent's webUrl
		// otherwise. share_button3 and share_button6 both share to QQ.
		switch (view.getId()) {
		case R.id.share_button4:
			share.Share(Wechat.NAME,this,mTitle,text,mUrl,typeShare);
			break;
		case R.id.share_button5:
			share.Share(WechatMoments.NAME,this,mTitle,text,mUrl,typeShare);
			break;
		case R.id.share_button6:
			share.Share(QQ.NAME,this,mTitle,text,mUrl,typeShare);
			break;
		case R.id.share_button3:
			share.Share(QQ.NAME,this,mTitle,text,mUrl,typeShare);
			break;

		default:
			break;
		}
	}


	/**
	 * Reads the title, URL and id from the launching intent, configures the WebView and starts
	 * loading mUrl.
	 */
	private void initView() {
		button7 = (Button)popup.findViewById(R.id.share_cancel);
		button7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// The intent must carry extras, or getExtras returns null and this throws; a missing key
		// gives a null string.
		mTitle = getIntent().getExtras().getString("naviTitle");
		mUrl = getIntent().getExtras().getString("webUrl");
		id = getIntent().getExtras().getString("id");
		mTxtV_title = (TextView) findViewById(R.id.txtV_find_navi_web_view_title);
		mLoadProgress = (ProgressBar) findViewById(R.id.proB_find_web_load_progress);
		mWebView = (WebView) findViewById(R.id.webV_content);

		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mTxtV_title.setText(mTitle);

		// JavaScript is on and the wide viewport with overview mode fits wide pages to the screen
		// width.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		/**
		 * 支持缩放，默认为true。是下面那个的前提。
		 */
		mWebView.getSettings().setSupportZoom(true); // 支持缩放
		/**
		 * 调整图片至适合webView的大小
		 */
		mWebView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
		/**
		 * 设置内置的缩放控件。 若为false，则该WebView不可缩放
		 */
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。
		/**
		 * 隐藏原生的缩放控件
		 */
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.loadUrl(mUrl);
		// Supplies the progress callbacks that drive mLoadProgress.
		mWebView.setWebChromeClient(new ThisWebChromeClient());
	}

	/**
	 * Handles the back and refresh buttons; refresh also starts the share flow.
	 */
	public void onClick_webView(View view) {
		switch (view.getId()) {
			case R.id.imgV_web_view_goback:
				mWebView.goBack();
			break;
			case R.id.imgV_web_view_refresh: {
				mWebView.reload();
				// Shown at once so the reload is visible; ThisWebChromeClient hides it again at
				// 100.
				mLoadProgress.setVisibility(View.VISIBLE);
				AlertDialog.Builder builder = new AlertDialog
						.Builder(this);
				builder.setMessage(R.string.choose_share);
				builder.setTitle(R.string.reminder);

				builder.setPositiveButton(R.string.yuehoujifen, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which)
					{
						// This button sets typeShare to 2 and sends request type 1.
						typeShare = 2;

						// The same four values are also written into the GET URL's query string
						// below.
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
						params.addBodyParameter("fid", id);
						params.addBodyParameter("filetype", "video");
						params.addBodyParameter("type", "1");

						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.GET,
								"http://app.example//index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid()
										+ "&fid=" + id + "&filetype=video&type=1",
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// code stays "" when the body is not JSON or has no
										// "code", so the switch reaches default and shows nothing.
										String code = "";
										try {
											code = new JSONObject(responseInfo.result).get("code").toString();
											LogUtil.e("==========================" + code);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// 443 and 471 to 474 each show an error toast; 242 means
										// the share was registered.
										switch (code)
										{
											case "443":
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.yonghu_id_weikong, -1, -1);
												break;
											case "471":
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.qingchuan_wenjian_id, -1, -1);
												break;
											case "472":
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.qingchuan_wenjian_type, -1, -1);
												break;
											case "473":
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.share_fail, -1, -1);
												break;
											case "474":
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.wenjian_bucunzai, -1, -1);
												break;
											case "242": {
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.share_success, -1, -1);
												try {
													// The replace removes a slash that comes before a
													// double quote, so a value like a/"b becomes a"b.
													String url = new JSONObject(responseInfo.result).getJSONObject("data").getString("url");
													mUrl = url.replace("/\"","\"");
													// Focus, touch and a background drawable let taps
													// outside the popup close it.
													popupWindow.setFocusable(true);
													popupWindow.setTouchable(true);
													popupWindow.setBackgroundDrawable(new BitmapDrawable());
													popupWindow.setOutsideTouchable(true);
													// 在底部显示
													if (!isFinishing()) popupWindow.showAtLocation(
															mWebView,
															Gravity.BOTTOM, 0, 0);


												} catch (JSONException e) {
													e.printStackTrace();
												}
												break;
											}
											default:
												break;
										}
									}

									@Override
									public void onFailure(HttpException error,
														  String msg) {
										// Network or HTTP failure: the message is logged and a
										// generic failure toast is shown.
										LogUtil.e(msg);
										ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this, R.string.net_fail, -1, -1);
									}
								});
						// Closes the dialog as soon as the request is sent, without waiting for
						// the response.
						dialog.dismiss();
					}
				});

				builder.setNegativeButton(R.string.putongfenxiang,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which)
							{
								// This button sets typeShare to 1 and sends request type 2; the
								// rest matches the positive button.
								typeShare = 1;
								RequestParams params = new RequestParams();
								params.addBodyParameter("userid", ZZApplication.gUserLoginSuccess.getUserid());
								params.addBodyParameter("fid", id);
								params.addBodyParameter("filetype", "video");
								params.addBodyParameter("type", "2");

								HttpUtils http = new HttpUtils();
								http.send(HttpRequest.HttpMethod.GET,
										"http://app.example//index.php?m=share&c=app&a=addshare&userid=" + ZZApplication.gUserLoginSuccess.getUserid()
												+ "&fid=" + id + "&filetype=video&type=2",
										params, new RequestCallBack<String>() {

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												String code = "";
												try {
													code = new JSONObject(responseInfo.result).get("code").toString();
													LogUtil.e("==========================" + code);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Same code handling as the positive button's
												// callback.
												switch (code)
												{
													case "443":
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.yonghu_id_weikong,-1, -1);
														break;
													case "471":
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.qingchuan_wenjian_id,-1, -1);
														break;
													case "472":
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.qingchuan_wenjian_type,-1, -1);
														break;
													case "473":
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.share_fail,-1, -1);
														break;
													case "474":
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.wenjian_bucunzai,-1, -1);
														break;
													case "242": {
														ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.share_success,-1, -1);
														try {
															String url = new JSONObject(responseInfo.result).getJSONObject("data").getString("url");
															mUrl = url.replace("/\"","\"");
															popupWindow.setFocusable(true);
															popupWindow.setTouchable(true);
															popupWindow.setBackgroundDrawable(new BitmapDrawable());
															popupWindow.setOutsideTouchable(true);
															// 在底部显示
															if (!isFinishing()) popupWindow.showAtLocation(
																	mWebView,
																	Gravity.BOTTOM, 0, 0);


														} catch (JSONException e) {
															e.printStackTrace();
														}
														break;
													}
													default:
														break;
												}
											}

											@Override
											public void onFailure(HttpException error,
																  String msg) {
												LogUtil.e(msg);
												ToastUtil.superToastAdvanced4Center(WebViewVideoActivity.this,R.string.net_fail,-1, -1);
											}
										});
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closing a popup that is still open before the activity is torn down keeps its window
		// from outliving the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (mWebView != null) {
			// Frees the WebView's resources; the null check covers a destroy that happens before
			// initView assigned it.
			mWebView.destroy();
		}
		super.onDestroy();
		LogUtil.e("111111111111111111---------------------------");

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the WebView so page activity such as video playback can pause with
		// the activity.
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	private class ThisWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Loading is complete, so the bar is hidden.
			if (newProgress == 100) {
				mLoadProgress.setVisibility(View.GONE);
			} else {
				// A bar hidden at 100 (GONE) is shown again when a later load starts.
				if (View.VISIBLE != mLoadProgress.getVisibility()) {
					mLoadProgress.setVisibility(View.VISIBLE);
				}

				// Values below 100 update the bar, e.g. 40 fills it to 40 of the default maximum
				// of 100.
				mLoadProgress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

}
