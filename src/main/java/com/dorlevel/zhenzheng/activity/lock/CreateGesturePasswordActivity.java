/*
 * Builds a gesture string by binding the shared cell grid to mPattern. On confirm, submit() runs a
 * two-step check held in mFirstPattern. The first valid draw is remembered, and a matching second
 * draw is hashed and saved through LockPatternUtils.
 */
package com.dorlevel.zhenzheng.activity.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.ToastUtil;

/**
 * 设置手势密码：绘制两次，一致后保存。
 */
public class CreateGesturePasswordActivity extends Activity {
	private Activity mActivity;
	private TextView mTxtVHint;
	private ViewGroup mCells;
	private StringBuilder mPattern = new StringBuilder();
	/** 第一次绘制的手势，null 表示还没画第一次 */
	private String mFirstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password);
		mActivity = this;
		initView();
	}

	private void initView() {
		mTxtVHint = (TextView) findViewById(R.id.txtV_gesture_hint);
		mTxtVHint.setText("请绘制手势密码，至少连接4个点");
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
				submit();
			}
		});
	}

	private void submit() {
		String pattern = mPattern.toString();
		// The grid is cleared before the draw is judged, so every outcome leaves the cells ready
		// for the next draw.
		LockPatternUtils.resetCells(mCells, mPattern);
		// A short draw keeps the current step: if the first pattern is already stored, the user is
		// still on the confirming draw.
		if (pattern.length() < 4) {
			ToastUtil.superToastAdvanced4Center(mActivity, "至少连接4个点，请重新绘制", -1, -1);
		} else if (mFirstPattern == null) {
			mFirstPattern = pattern;
			mTxtVHint.setText("请再次绘制手势密码");
		} else if (mFirstPattern.equals(pattern)) {
			ZZApplication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
			// 刚设置完，回到设置页不用再解锁
			AppConfig.IS_BACKSTAGE = false;
			ToastUtil.superToastAdvanced4Center(mActivity, "手势密码设置成功", -1, -1);
			finish();
		} else {
			// Example: a first draw of "1235" followed by "1236" drops the first, so the next two
			// draws start over.
			mFirstPattern = null;
			mTxtVHint.setText("与上次绘制不一致，请重新绘制");
		}
	}
}
