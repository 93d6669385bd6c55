/*
 * Blocks the app until the saved gesture is drawn. Confirm compares the drawn string through
 * LockPatternUtils.checkPattern and runs unlock() on a match. unlock() resets the lock flags,
 * restarts the service Intent passed in, and closes the page. onResume also closes the page once
 * those flags show that another instance has already unlocked.
 */
package com.dorlevel.zhenzheng.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

/**
 * 手势解锁：只有画对保存的手势才能回到应用。解锁后清除锁屏标记（"suoping"、IS_BACKSTAGE），
 * 并重新启动传来的 LockService（extra "service"）继续监视后台。
 */
public class UnlockGesturePasswordActivity extends Activity {
	private Activity mActivity;
	private ViewGroup mCells;
	private StringBuilder mPattern = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// 没有保存的手势（如重新登录后已清除），没有可校验的，直接放行
		if (!ZZApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			// Here unlock() runs before any layout is set, so the page closes without being drawn.
			unlock();
			return;
		}
		setContentView(R.layout.activity_gesture_password);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.txtV_gesture_hint)).setText("请绘制手势密码解锁");
		mCells = (ViewGroup) findViewById(R.id.layout_gesture_cells);
		LockPatternUtils.bindCells(mCells, mPattern);
		findViewById(R.id.btn_gesture_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockPatternUtils.resetCells(mCells, mPattern);
			}
		});
		findViewById(R.id.btn_gesture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pattern = mPattern.toString();
				// The grid is cleared before checking, so a wrong draw starts again from empty.
				LockPatternUtils.resetCells(mCells, mPattern);
				if (ZZApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
					unlock();
				} else {
					ToastUtil.superToastAdvanced4Center(mActivity, "手势密码错误，请重新绘制", -1, -1);
				}
			}
		});
	}

	private void unlock() {
		SPUtil.putString(getApplicationContext(), AppConfig.LOCK_SUOPING, "");
		AppConfig.IS_BACKSTAGE = false;
		Intent service = getIntent().getParcelableExtra("service");
		// Without a "service" extra, no service is restarted, and the page still closes.
		if (service != null) {
			startService(service);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面和其中的 Fragment 可能各打开了一个解锁页，另一个已解锁时这个也关闭
		if (!AppConfig.IS_BACKSTAGE && !"suoping".equals(SPUtil.getString(getApplicationContext(), AppConfig.LOCK_SUOPING, ""))) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 不解锁不能回到应用，返回键只把应用退到后台
		moveTaskToBack(true);
	}
}
