/*
 * Hosts a two-page ViewPager for viewing uploads: page 0 shows local records and page 1 shows the
 * cloud list. The radio buttons and the pager are kept in step both ways: a button click selects a
 * page, and a page change checks the matching button. An int extra yuehou is read from the
 * starting intent and handed to the cloud fragment; when it equals 1, the pager opens on the
 * second page.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;

public class FileLookActivity extends BaseActivity {

	public static final int TAB_1 = 0;
	public static final int TAB_2 = 1;

	private Activity mActivity;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private RadioButton mRadioBtn_1, mRadioBtn_2;
	private TextView txtVTitle;
	private Intent mIntent;
	/**
	 * Taken from the starting intent's yuehou extra (default 0); it is read before the pager
	 * adapter is created, and the adapter passes it to each cloud fragment.
	 */
	private int yuehou = 0;				// 阅后即焚

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_file_list);

		// Makes the status and navigation bars translucent so the layout can draw behind them.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		mActivity = this;
		MobclickAgent.onEvent(mActivity, "L4");

		txtVTitle = (TextView) findViewById(R.id.navi_title);
		txtVTitle.setText("查看上传");
		mIntent = getIntent();
		yuehou = mIntent.getIntExtra("yuehou",0);

		// Create the adapter that will return a fragment for each of the two
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.vPager_file_list);
		mViewPager.setBackgroundColor(Color.WHITE);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new PagerOnPageChangeListener());

		mRadioBtn_1 = (RadioButton) findViewById(R.id.radioBtn_file_list_1);
		mRadioBtn_2 = (RadioButton) findViewById(R.id.radioBtn_file_list_2);

		//如果是阅后即焚，默认进入第二页
		if (yuehou == 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void onClick_fileList(View v) {
		// Called from the layout for several views. The back button runs the normal back handling
		// and then finishes; any id not listed here moves to the second page.
		switch (v.getId()) {
		case R.id.navi_back:
				this.onBackPressed();
				finish();
			break;

		case R.id.imgV_download_list: // 下载列表
			Intent intent = new Intent(this, DownloadListActivity.class);
			startActivity(intent);
			break;

		case R.id.radioBtn_file_list_1:
			mViewPager.setCurrentItem(TAB_1);
			break;
		case R.id.radioBtn_file_list_2:
			mViewPager.setCurrentItem(TAB_2);
			break;
		default:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// After returning from login, the pager shows the cloud page if the user is now logged in,
		// and the local page otherwise.
		case AppConfig.REQUEST_CODE_TO_LOGIN:
				if(ZZApplication.isLogin()){
					mViewPager.setCurrentItem(1);
				}else{
					mViewPager.setCurrentItem(0);
				}
				break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment;
			// A cloud fragment carrying the yuehou flag is created first as the default. Only
			// position 0 replaces it with a local fragment, so every other position returns the
			// cloud page.
			FileCloudFragment fragment2 = new FileCloudFragment();
			fragment2.setYuehou(yuehou);
			fragment = fragment2;
			switch (position) {
			case 0:
				fragment = new FileLocalFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}
	}

	private class PagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int id) {
			// Checks the radio button for the page just shown; any page other than TAB_1 checks
			// the second button.
			switch (id) {
			case TAB_1:
				mRadioBtn_1.setChecked(true);
				break;
			case TAB_2:
				mRadioBtn_2.setChecked(true);
				break;
			default:
				mRadioBtn_2.setChecked(true);
				break;
			}
		}

	}

}
