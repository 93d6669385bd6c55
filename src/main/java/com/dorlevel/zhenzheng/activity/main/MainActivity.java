/*
 * Hosts the app's four tab pages in one activity, and on a first start hands off to the guide page
 * instead. onCreate reads the first-start flag, then builds the tab fragments and requests an
 * "lbs" location fix with GPS turned off; a successful result is copied into ZZApplication's
 * static address and coordinate fields. Tabs switch by hiding and showing the fragments kept in
 * mFragments, with mCurrent naming the visible one. The tag main_page_<index> links each fragment
 * to its slot when the activity is recreated. A static reference to the live instance lets
 * setMainPage return the UI to the home tab from elsewhere.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePageActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.SPUtil;

/**
 * 启动页面: 首页、快捷、热点、我的四个页签; 第一次启动时先打开引导页; 启动时定位一次
 */
public class MainActivity extends BaseActivity implements AMapLocationListener {
	/**
	 * Set only after the first-start check passes, so it stays null while the guide page is shown;
	 * onDestroy clears it.
	 */
	private static MainActivity mInstance;
	private Fragment[] mFragments;
	private RadioGroup mRadioGroup;
	/**
	 * Index of the visible page in mFragments. -1 means no page is shown yet, so the first
	 * showPage call has nothing to hide.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一次启动先显示引导页, 引导页最后一页会重新打开本页面
		if (SPUtil.getBoolen(this, AppConfig.SP_KEY_IS_FIRST_START, true)) {
			startActivity(new Intent(this, GuidePageActivity.class));
			finish();
			// The return stops setup of an activity that is finishing; without it the layout and
			// the location request would still run.
			return;
		}
		setContentView(R.layout.activity_main);
		mInstance = this;
		initView();
		initLocal();// 定位的方法
	}

	private void initLocal() {
		// 初始化定位, 取一次"lbs"位置
		LocationManagerProxy mLocationManagerProxy = LocationManagerProxy
				.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// When the location is null or the error code is nonzero, the previous global values are
		// kept.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			ZZApplication.gCurrentAddress = amapLocation.getAddress();
			ZZApplication.latitude = amapLocation.getLatitude();
			ZZApplication.longitude = amapLocation.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioG_main_tab);
		mFragments = new Fragment[]{new MainHomeFragmentNew(), new MainHomeFragment(), new MainHotFragment(), new MainMeFragment()};
		FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// After recreation the fragment manager already holds fragments added under these
			// tags. Reusing them and hiding them keeps a second copy from being added on top of
			// the first.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("main_page_" + i);
			if (restored != null) {
				mFragments[i] = restored;
				restoreFt.hide(restored);
			}
		}
		restoreFt.commitAllowingStateLoss();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radioBtn_main_home:
						showPage(0);
						break;
					case R.id.radioBtn_main_quick:
						showPage(1);
						break;
					case R.id.radioBtn_main_hot:
						showPage(2);
						break;
					case R.id.radioBtn_main_me:
						showPage(3);
						break;
				}
			}
		});
		// This triggers the listener above, which calls showPage(0) and adds the home fragment.
		mRadioGroup.check(R.id.radioBtn_main_home);
	}

	private void showPage(int index) {
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0) {
			ft.hide(mFragments[mCurrent]);
		}
		if (mFragments[index].isAdded()) {
			ft.show(mFragments[index]);
		} else {
			// The tag must match the one looked up in initView, so the fragment can be found again
			// after recreation.
			ft.add(R.id.frame_main_content, mFragments[index], "main_page_" + index);
		}
		ft.commitAllowingStateLoss();
		mCurrent = index;
	}

	/**
	 * 回到首页(退出登录后调用)
	 */
	public static void setMainPage() {
		if (mInstance != null && mInstance.mFragments != null) {
			mInstance.mRadioGroup.check(R.id.radioBtn_main_home);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check comes before clearing so that destroying an older instance does not wipe a
		// newer one already stored.
		if (mInstance == this) {
			mInstance = null;
		}
	}
}
