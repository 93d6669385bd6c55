/*
 * Reads a web address typed by the user and opens it in WebViewSaveActivity for saving. The click
 * handler trims the input and rejects an empty string with a toast. It adds a scheme when none is
 * given, then passes the result as both the page title and the URL.
 */
package com.dorlevel.zhenzheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewSaveActivity;
import com.dorlevel.zhenzheng.utils.ToastUtil;

/**
 * 网页存证入口：输入网址，在 WebViewSaveActivity 中打开并保存。
 */
public class WebSaveActivity extends BaseActivity {
	/**
	 * Holds the activity for the toast and for the Intent built inside the anonymous click
	 * listener.
	 */
	private Activity mActivity;
	private EditText mEditUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_save);
		mActivity = this;
		initView();
	}

	private void initView() {
		mEditUrl = (EditText) findViewById(R.id.edit_web_save_url);
		findViewById(R.id.btn_web_save_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = mEditUrl.getText().toString().trim();
				if (url.length() == 0) {
					ToastUtil.superToastAdvanced4Center(mActivity, "请输入网址", -1, -1);
					return;
				}
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				openWeb(url, url);
			}
		});
	}

	private void openWeb(String title, String url) {
		Intent intent = new Intent(mActivity, WebViewSaveActivity.class);
		intent.putExtra("naviTitle", title);
		intent.putExtra("webUrl", url);
		startActivity(intent);
	}
}
