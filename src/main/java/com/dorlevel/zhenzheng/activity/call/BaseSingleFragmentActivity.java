/*
 * Hosts a single Fragment, supplied by the subclass, in R.id.layout_single_fragment. When
 * isRealTimeLoadFragment() is true, onResume replaces it with a fresh instance on every resume;
 * otherwise onCreate adds one once.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorlevel.zhenzheng.R;

/**
 * 只放一个 Fragment 的页面，Fragment 由子类 createFragment() 给出。
 * isRealTimeLoadFragment() 为 true 时每次回到页面都重新创建，否则只在第一次创建。
 */
public abstract class BaseSingleFragmentActivity extends FragmentActivity {

	protected abstract boolean isRealTimeLoadFragment();

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		if (!isRealTimeLoadFragment()) {
			loadFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRealTimeLoadFragment()) {
			loadFragment();
		}
	}

	private void loadFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// 重建（如旋转屏幕）后已恢复的 Fragment 不再重复添加
		if (isRealTimeLoadFragment() || fm.findFragmentById(R.id.layout_single_fragment) == null) {
			fm.beginTransaction().replace(R.id.layout_single_fragment, createFragment()).commit();
		}
	}
}
