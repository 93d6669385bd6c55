/*
 * Hosts a two-page ViewPager of recorded files, a local list on page 0 and a cloud list on page 1,
 * kept in step with two radio buttons. Radio clicks, routed through onClick_fileList from the
 * layout, move the pager, and the page listener checks the matching button back. Selecting the
 * cloud page while logged out shows a hint and starts LoginActivity for a result. onActivityResult
 * then keeps the cloud page only if login succeeded, and otherwise falls back to the local page.
 * The yuehou extra read in onCreate picks the starting page and is also handed to each cloud
 * fragment.
 */
package com.dorlevel.zhenzheng.activity.record;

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

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.ToastUtil;

public class RecordFileActivity extends BaseActivity {
    /**
     * Page indices shared by the adapter, the radio handlers and the page listener; they must
     * match the positions the adapter serves.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    private Activity mActivity;
    /**
     * Intent extra read once in onCreate; the value 1 starts on the cloud page, and whatever value
     * arrives is passed on to each cloud fragment the adapter creates.
     */
    private int yuehou;

    private TextView txtVTitle;

    /**
     * The {@link PagerAdapter} that will provide fragments for each of the
     * sections. We use a {@link FragmentPagerAdapter} derivative, which will
     * keep every loaded fragment in memory. If this becomes too memory
     * intensive, it may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    private RadioButton mRadioBtn_1;
    private RadioButton mRadioBtn_2;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_file_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = RecordFileActivity.this;

        txtVTitle = (TextView) findViewById(R.id.navi_title);
        // The naviTitle extra is used as a string resource id, not as the title text itself.
        txtVTitle.setText(getIntent().getIntExtra("naviTitle", 0));

        mIntent = getIntent();
        // 1: open the cloud tab directly
        yuehou = mIntent.getIntExtra("yuehou", 0);


        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.vPager_file_list);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The listener is attached before the optional setCurrentItem(1) below, so that jump goes
        // through the same radio and login handling as a user swipe.
        mViewPager.setOnPageChangeListener(new PagerOnPageChangeListener());

        mRadioBtn_1 = (RadioButton) findViewById(R.id.radioBtn_file_list_1);
        mRadioBtn_2 = (RadioButton) findViewById(R.id.radioBtn_file_list_2);

        if(yuehou == 1){
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Shared click handler for the layout's views; any id not listed below selects the local page.
     */
    public void onClick_fileList(View view){
        switch (view.getId()){
            case R.id.imgV_download_list:
                Intent intent = new Intent(RecordFileActivity.this, DownloadListActivity.class);
                startActivity(intent);
                break;

            case R.id.navi_back:
                onBackPressed();
                finish();
                break;
            case R.id.radioBtn_file_list_1:
                mViewPager.setCurrentItem(TAB_1);
                break;
            case R.id.radioBtn_file_list_2:
                mViewPager.setCurrentItem(TAB_2);
                break;
            default:
                mViewPager.setCurrentItem(TAB_1);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled. The page is chosen from the stored login state, not
        // from resultCode: logged in stays on the cloud page, otherwise the pager returns to the
        // local page, and selecting that page does not prompt for login again.
        switch (requestCode){
            case AppConfig.REQUEST_CODE_TO_LOGIN:
                boolean isLogin = ZZApplication.isLogin();
                if(isLogin){
                    mViewPager.setCurrentItem(TAB_2);
                }else{
                    mViewPager.setCurrentItem(TAB_1);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;
            // A cloud fragment is built on every call, even for the local page, and returned only
            // for TAB_2. FragmentPagerAdapter calls getItem only when no fragment exists yet for
            // that position, so yuehou is taken as it stands at that moment.
            RecordFileCloudFragment fragment_cloud = new RecordFileCloudFragment();
            fragment_cloud.setYuehou(yuehou);
            switch (position){
                case TAB_1:
                    fragment = new RecordFileLocalFragment();
                    break;
                case TAB_2:
                    fragment = fragment_cloud;
                    break;
                default:
                    fragment = new RecordFileLocalFragment();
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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int id) {
            // Keeps the radio group in step with swipes as well as with page changes made in code.
            switch (id) {
                case TAB_1:
                    mRadioBtn_1.setChecked(true);
                    break;
                case TAB_2:
                    mRadioBtn_2.setChecked(true);
                    // 没有登录
                    boolean isLogin = ZZApplication.isLogin();
                    // When logged out, the toast explains why, and the login screen is started for
                    // a result so onActivityResult can choose the page after it closes.
                    if(!isLogin){
                        ToastUtil.superToastAdvanced(mActivity, R.string.hint_user_could_file_no_login, 2000, -1);
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), AppConfig.REQUEST_CODE_TO_LOGIN);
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
