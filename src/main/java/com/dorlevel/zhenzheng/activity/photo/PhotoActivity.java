/*
 * Shows two pages in a ViewPager, local files first and cloud files second, and keeps two radio
 * buttons in step with the page that is showing. The launching intent supplies a title resource id
 * and a "yuehou" flag. A flag of 1 opens the second page and is also handed to the cloud fragment.
 * Radio clicks and login results only call setCurrentItem, and the page listener reacts to the
 * change. When the second page is selected while logged out, the listener shows a hint and starts
 * LoginActivity for a result. onActivityResult then chooses the page from the login state.
 */
package com.dorlevel.zhenzheng.activity.photo;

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
import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.ToastUtil;

public class PhotoActivity extends BaseActivity {
    
    /**
     * Page indices shared by the click handler, the adapter, the page listener and
     * onActivityResult.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    
    private Activity mActivity;
    private TextView txtVTitle;
    private Intent mIntent;
    
    private RadioButton mRadioBtn_1;
    private RadioButton mRadioBtn_2;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    
    /**
     * Opens on the second page when it is 1. A missing extra gives 0, which keeps the first page.
     */
    private int yuehou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_file_list);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        MobclickAgent.onEvent(mActivity, "C1");
        
        txtVTitle = (TextView) findViewById(R.id.navi_title);
        // The extra holds a string resource id, not text, so it goes through setText(int).
        txtVTitle.setText(getIntent().getIntExtra("naviTitle", 0));
        mIntent = getIntent();
        yuehou = mIntent.getIntExtra("yuehou", 0);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.vPager_file_list);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new PagerOnPageChangeListener());
        
        mRadioBtn_1 = (RadioButton) findViewById(R.id.radioBtn_file_list_1);
        mRadioBtn_2 = (RadioButton) findViewById(R.id.radioBtn_file_list_2);
        if(yuehou == 1){
        	mViewPager.setCurrentItem(1);
        }
    }
    
    /**
     * Click handler that takes the clicked view. Ids not named here fall through to the second
     * page, just as the second radio button does.
     */
    public void onClick_fileList(View v) {
        switch (v.getId()) {
        case R.id.navi_back:
            onBackPressed();
            finish();
            break;
        case R.id.imgV_download_list:
            startActivity(new Intent(this, DownloadListActivity.class));
            break;
        case R.id.radioBtn_file_list_1:
            mViewPager.setCurrentItem(TAB_1);
            break;
        case R.id.radioBtn_file_list_2:
            mViewPager.setCurrentItem(TAB_2);
            break;
        default:
            mViewPager.setCurrentItem(TAB_2);
            break;           
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case AppConfig.REQUEST_CODE_TO_LOGIN:
           if (ZZApplication.isLogin()) {
                mViewPager.setCurrentItem(TAB_2);
            } else {
                mViewPager.setCurrentItem(TAB_1);
            }
            break;
        default:
            break;
        }
        // super runs after the page change for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * FragmentPagerAdapter asks getItem for a fragment only when the fragment manager does not
     * already hold one for that position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A cloud fragment is built on every call, even when the local one is returned. yuehou
            // is copied at creation, so later changes to the field do not reach an existing
            // fragment.
            PhotoFileCloudFragment cloudFragment = new PhotoFileCloudFragment();
            Fragment f = cloudFragment;
            cloudFragment.setYuehou(yuehou);
            // Position 1 keeps the cloud fragment. Position 0 and any other position get a new
            // local fragment.
            switch (position) {
            case TAB_1:
                f = new PhotoFileLocalFragment();
                break;
            case TAB_2:
                break;
            default:
                f = new PhotoFileLocalFragment();
                break;
            }
            return f;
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

        /**
         * Checks the radio button that matches the selected page, so swipes and programmatic jumps
         * update the tabs the same way.
         */
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
            case TAB_1:
                mRadioBtn_1.setChecked(true);
                break;
            case TAB_2:
                mRadioBtn_2.setChecked(true);
                
                // This runs each time the second page is selected while logged out. The toast
                // lasts 2000, and the login result comes back through onActivityResult with
                // REQUEST_CODE_TO_LOGIN.
                if (!ZZApplication.isLogin()) {
                    ToastUtil.superToastAdvanced(mActivity, R.string.hint_user_could_file_no_login, 2000, -1);
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), AppConfig.REQUEST_CODE_TO_LOGIN);
                }
                break;
            default:
                mRadioBtn_1.setChecked(true);
                break;
            }
            
        }
        
    }
}
