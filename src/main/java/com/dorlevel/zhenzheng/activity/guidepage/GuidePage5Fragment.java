/*
 * Shows the last onboarding image and turns a tap on it into the exit from the guide. The tap
 * stores false under a fixed preference key through SPUtil, starts MainActivity, and finishes the
 * hosting activity.
 */
package com.dorlevel.zhenzheng.activity.guidepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.utils.ResourceUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;

/**
 * 功能 : 引导页面5
 */
public class GuidePage5Fragment extends Fragment {
	private View      mRootView;
	private Activity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_guide_3, container, false);
		// The activity is cached here so the click listener, which runs later, has a context for
		// SPUtil, the Intent and finish.
		mActivity = getActivity();
		initView();
		return mRootView;
	}
	
	private void initView(){
		ImageView imgV_guide_page = (ImageView) mRootView.findViewById(R.id.imgV_guide_page_3);
		// This image is found through imgV_guide_page_3, so the inflated layout must contain that
		// id.
		imgV_guide_page.setImageBitmap(ResourceUtil.getBitmap4Assets(getActivity(), "image/guide5.png"));
		
		imgV_guide_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written first, before the launch and the finish.
				SPUtil.putBoolen(mActivity, "6BF726F8A30AFA7A", false);
				
				Intent intent = new Intent();
				intent.setClass(mActivity,MainActivity.class);
				// The launch goes through the fragment rather than mActivity. Finishing the host
				// afterwards drops the guide from the back stack, so Back from MainActivity does
				// not return to it.
				GuidePage5Fragment.this.startActivity(intent);
				mActivity.finish();
			}
		});
	}
}
