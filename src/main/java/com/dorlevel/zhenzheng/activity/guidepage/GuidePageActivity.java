/*
 * Sets up a ViewPager with GuidePageAdapter, backed by the support FragmentManager. All paging and
 * page content come from that adapter; this activity only supplies the layout.
 */
package com.dorlevel.zhenzheng.activity.guidepage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.adapter.GuidePageAdapter;

/**
 * 功能 : 第一次启动时的引导页面, 最后一页点击后进入首页并关闭本页面
 */
public class GuidePageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewP_guide_page);
		viewPager.setAdapter(new GuidePageAdapter(getSupportFragmentManager()));
	}
}
