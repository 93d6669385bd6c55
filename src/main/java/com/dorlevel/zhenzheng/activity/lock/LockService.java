/*
 * Runs a background thread that checks every 10 ms whether this app's process has dropped to
 * background importance. On the first such check it sets AppConfig.IS_BACKSTAGE to true and ends
 * its loop. The service and its thread share the canRunning flag, which the thread and onDestroy
 * clear to stop polling. onStartCommand starts a fresh thread when the previous one has marked
 * itself as no longer running.
 */
package com.dorlevel.zhenzheng.activity.lock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorlevel.zhenzheng.application.AppConfig;

import java.util.List;

/**
 * 监视后台变量的service
 */
public class LockService extends Service {
	private Context context;
	private MyThread myThread;
	/**
	 * Loop condition for MyThread; it is cleared when background is detected, on interrupt, or in
	 * onDestroy, and set back to true only just before a new thread starts.
	 */
	private boolean canRunning = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		myThread = new MyThread();
		myThread.start();
		myThread.isRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("123", "经过onStartCommand");
		// A thread that has already seen the app go to the background has set isRunning to false,
		// so a new start command begins polling again.
		if (!myThread.isRunning) {
			Log.i("onStartCommand", "重启线程");
			canRunning = true;
			myThread = new MyThread();
			myThread.start();
			myThread.isRunning = true;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 判断程序是否在后台
	 * 
	 * @param context
	 * @return true后台 false前台
	 */
	public static boolean isBackground(Context context) {
		boolean isb = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the first process entry named after the package decides the result; if no entry
		// matches, false (foreground) is returned.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals((context.getPackageName()))) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					isb = true;
				} else {
					Log.i("前台", appProcess.processName);
					isb = false;
				}
				break;
			}
		}
		return isb;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		canRunning = false;
		myThread.isRunning = false;
	}

	class MyThread extends Thread {
		public boolean isRunning = false;

		@Override
		public void run() {
			while (canRunning) {
				if (isBackground(context)) {
					// 后台
					canRunning = false;
					AppConfig.IS_BACKSTAGE = true;
					myThread.isRunning = false;
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					canRunning = false;
					e.printStackTrace();
				}
			}
		}
	}

}
