/*
 * Links the gesture lock to screen and app state. onCreate registers a receiver that stores a
 * suoping marker in shared preferences when the screen turns off or the device shuts down. onStart
 * starts LockService when a saved pattern exists. onResume, when the jiesuo setting is on, opens
 * the unlock screen if that marker is set or if the service has flagged the app as backgrounded.
 * onDestroy unregisters the receiver and stops the service.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorlevel.zhenzheng.activity.lock.LockService;
import com.dorlevel.zhenzheng.activity.lock.UnlockGesturePasswordActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.SPUtil;

public class BaseFargment extends Fragment{
	private Intent service;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 监听屏幕锁屏的BroadcastReceiver
		 */
		registerScreenReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (SPUtil.getBoolen(getActivity(), "jiesuo", false)) {
			// The marker check comes first and returns, so the background check below is skipped
			// when the screen was turned off.
			if ("suoping".equals(SPUtil.getString(getActivity(), "", ""))) {
				Intent intent = new Intent(getActivity(),
						UnlockGesturePasswordActivity.class);
				startActivity(intent);
				return;
			}
		}
		if (SPUtil.getBoolen(getActivity(), "jiesuo",
				false)) {
			// IS_BACKSTAGE is set to true by LockService's polling thread once the app process
			// reaches background importance.
			if (AppConfig.IS_BACKSTAGE) {
				// 如果默认自动开启手势锁
				if (ZZApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
					Intent intent = new Intent(getActivity(),
							UnlockGesturePasswordActivity.class);
					// Reached only when a saved pattern exists; the LockService Intent created in
					// onStart is passed along as the service extra.
					intent.putExtra("service", service);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * 判断是否默认需要自动开启锁屏
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (ZZApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			service = new Intent(getActivity(), LockService.class);
			getActivity().startService(service);
		}
	}
	
	
	/**
	 * 注册监听锁屏和关机的广播
	 */
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		getActivity().registerReceiver(mReceiver, filter);
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SPUtil.putString(getActivity(), "", "suoping");
		}
	};
	
	/**
	 * 停止service
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
		if (service != null) {
			getActivity().stopService(service);
		}
	}
	
	
	
	
	
}
