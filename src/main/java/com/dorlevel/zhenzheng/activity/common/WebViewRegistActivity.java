/*
 * Replaces both the title-bar back button and the hardware back key with toRegist(). That opens
 * RegistActivity with the "yiyuedu" extra and finishes this page, so leaving always goes to
 * registration.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.me.RegistActivity;

/**
 * 用户告知页：同 WebViewActivity 显示 "webUrl"，读完返回时进入注册页并标记为已阅读
 * （RegistActivity 读 "yiyuedu"，勾选同意）。
 */
public class WebViewRegistActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toRegist();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toRegist();
			return true;
		}
		return false;
	}

	private void toRegist() {
		Intent intent = new Intent(this, RegistActivity.class);
		intent.putExtra("yiyuedu", "yiyuedu");
		startActivity(intent);
		// Finishing here keeps the notice page off the back stack behind the registration page.
		finish();
	}
}
