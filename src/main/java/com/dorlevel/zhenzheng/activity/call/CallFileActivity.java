/*
 * Shows a two-page file list in a ViewPager whose pages stay in step with two radio buttons. The
 * title comes from the "naviTitle" extra. The "yuehou" extra is passed to the cloud-page fragment,
 * and when it equals 1 the screen opens on the second page. onClick_fileList moves the pager when
 * a radio button is pressed, and PagerOnPageChangeListener checks the matching button when the
 * page is swiped.
 */
package com.dorlevel.zhenzheng.activity.call;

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

public class CallFileActivity extends BaseActivity {

    private TextView txtVTitle;

    private Intent mIntent;
    /**
     * The "yuehou" int extra, default 0; only the value 1 changes the starting page, and the value
     * is also handed to CallFileCouldFragment.
     */
    private int yuehou;

    /**
     * ViewPager相关
     */
    public static final int TAB_1 = 0;
    /**
     * TAB_1 and TAB_2 are pager page indexes and must stay within getCount.
     */
    public static final int TAB_2 = 1;

    private ViewPager mViewPager;
    private RadioButton mRadioBtn_1;
    private RadioButton mRadioBtn_2;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_file_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        MobclickAgent.onEvent(this, "P1");
        txtVTitle = (TextView) findViewById(R.id.navi_title);
        Intent intent = getIntent();
        int naviTitle = intent.getIntExtra("naviTitle", 0);
        // setText(int) treats naviTitle as a string resource id, so callers must pass a valid id;
        // the default 0 is not a resource and would throw.
        txtVTitle.setText(naviTitle);
        mIntent = getIntent();
        yuehou = mIntent.getIntExtra("yuehou", 0);


        /**
         * ViewPager相关设置
         */
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.vPager_file_list);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new PagerOnPageChangeListener());
        mRadioBtn_1 = (RadioButton) findViewById(R.id.radioBtn_file_list_1);
        mRadioBtn_2 = (RadioButton) findViewById(R.id.radioBtn_file_list_2);
        if (yuehou == 1){
            // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
            // adapter.
            mViewPager.setCurrentItem(1);
        }

    }

    public void onClick_fileList(View view) {
        switch (view.getId()) {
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
            // Any other clicked id falls back to the first page.
            default:
                mViewPager.setCurrentItem(TAB_1);
        }
    }

    /**
     * ViewPager页面切换监听器
     */
    private class PagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int id) {
            // Checks the radio button for the swiped page so the buttons track the pager; unknown
            // pages check the first button.
            switch (id) {
                case TAB_1:
                    mRadioBtn_1.setChecked(true);
                    break;
                case TAB_2:
                    mRadioBtn_2.setChecked(true);
                    break;
                default:
                    mRadioBtn_1.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every call builds a CallFileCouldFragment with yuehou, then replaces it with
            // CallFileLocalFragment for TAB_1, so page 0 is local and page 1 is cloud.
            // FragmentPagerAdapter calls this only when the fragment for a page is not already in
            // the manager.
            Fragment fragment = new CallFileCouldFragment();
            ((CallFileCouldFragment) fragment).setYuehou(yuehou);
            switch (position) {
                case TAB_1:
                    fragment = new CallFileLocalFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two TAB constants and the two radio buttons.
            return 2;
        }
    }

}
