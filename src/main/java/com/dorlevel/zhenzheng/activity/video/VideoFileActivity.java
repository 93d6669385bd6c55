/*
 * Shows recorded files in two swipeable tabs, a local list first and a cloud list second, with two
 * radio buttons kept in step with the pager. The cloud tab requires a logged-in user. Selecting it
 * while logged out shows a hint and opens LoginActivity for a result; onActivityResult then
 * settles on the cloud tab if login succeeded and on the local tab otherwise. The caller supplies
 * the title as a string resource id in naviTitle and may pass yuehou. A yuehou of 1 opens the
 * cloud tab at start, and the value is also handed to the cloud fragment.
 */
package com.dorlevel.zhenzheng.activity.video;

import android.app.Activity;
import android.content.Intent;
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
import com.dorlevel.zhenzheng.activity.down_.DownloadManagerActivity;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.ToastUtil;

/**
 * 录制文件列表
 */
public class VideoFileActivity extends BaseActivity {
    public Activity mActivity;

    /**
     * Supplies the pager's two pages; FragmentPagerAdapter calls getItem only for a page the
     * fragment manager does not already hold.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cloud fragment carrying yuehou is built on every call, but only position 1 returns
            // it; position 0 and any other position return a new local fragment.
            VideoFileCloudFragment cloudFragment = new VideoFileCloudFragment();
            Fragment result = cloudFragment;
            cloudFragment.setYuehou(yuehou);
            switch (position) {
                case 0:
                    result = new VideoFileLocalFragment();
                    break;
                case 1:
                    break;
                default:
                    result = new VideoFileLocalFragment();
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            // Two pages, matching TAB_1 and TAB_2.
            return 2;
        }
    }

    /**
     * Page indexes shared by the pager, the radio buttons and the handling of the login result.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;



    private RadioButton        mRadioBtn_1;
    private RadioButton        mRadioBtn_2;

    private TextView txtVTitle;

    /**
     * Flag from the launching intent, 0 when absent; a value of 1 opens the cloud tab on start.
     */
    private int yuehou;

    private ViewPager          mViewPager;
    private Intent             mIntent;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_file_list);
        // Lets the layout draw behind translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        txtVTitle = (TextView) findViewById(R.id.navi_title);
        // naviTitle is read as a string resource id; VideoActivity, for one, passes
        // R.string.title_vcr.
        txtVTitle.setText(getIntent().getIntExtra("naviTitle", 0));
        mIntent = getIntent();
        yuehou = mIntent.getIntExtra("yuehou", 0);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.vPager_file_list);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Registering the listener before the setCurrentItem call below lets that jump reach
        // onPageSelected and its login check.
        mViewPager.setOnPageChangeListener(new PagerOnPageChangeListener());

        mRadioBtn_1 = (RadioButton) findViewById(R.id.radioBtn_file_list_1);
        mRadioBtn_2 = (RadioButton) findViewById(R.id.radioBtn_file_list_2);

        if (yuehou == 1) {
            mViewPager.setCurrentItem(TAB_2);
        }
        // Reports the Umeng analytics event V1 each time this screen is created.
        MobclickAgent.onEvent(mActivity, "V1");
    }

    /**
     * Click handler keyed by view id, covering back, the download manager and the two tab radio
     * buttons; unknown ids fall back to the local tab.
     */
    public void onClick_fileList(View view) {
        switch (view.getId()) {
            case R.id.navi_back:
                onBackPressed();
                finish();
                break;
            case R.id.imgV_download_list:
                startActivity(new Intent(getApplicationContext(),DownloadManagerActivity.class));
                break;
            case R.id.radioBtn_file_list_1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.radioBtn_file_list_2:
                mViewPager.setCurrentItem(1);
                break;
            default:
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 主动请求登录后返回
        switch (requestCode) {
            // Only the login request is handled, and its outcome is judged by
            // ZZApplication.isLogin() rather than by resultCode.
            case AppConfig.REQUEST_CODE_TO_LOGIN:
                if (ZZApplication.isLogin()) {
                    mViewPager.setCurrentItem(TAB_2);
                } else {
                    // Returning to the local tab keeps a logged-out user off the cloud tab that
                    // prompted the login.
                    mViewPager.setCurrentItem(TAB_1);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio buttons in step with swipes; any position other than the two tabs
            // checks the first button.
            switch (position) {
                case TAB_1:
                    mRadioBtn_1.setChecked(true);
                    break;
                case TAB_2:
                    mRadioBtn_2.setChecked(true);
                    // Each arrival on the cloud tab while logged out shows a hint and starts
                    // login; the answer is handled in onActivityResult.
                    if (!ZZApplication.isLogin()) {
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_user_could_file_no_login, 2000, -1);
                        startActivityForResult(new Intent(mActivity,LoginActivity.class), AppConfig.REQUEST_CODE_TO_LOGIN);
                    }
                    break;
                default:
                    mRadioBtn_1.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
