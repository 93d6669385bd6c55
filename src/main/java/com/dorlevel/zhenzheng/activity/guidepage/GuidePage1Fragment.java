/*
 * Shows the first onboarding image: onCreateView inflates fragment_guide_1, keeps the root in
 * mRootView, and initView loads image/guide1.png from the app's assets into that layout's image
 * view.
 */
package com.dorlevel.zhenzheng.activity.guidepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.utils.ResourceUtil;

/**
 * 功能 : 引导页面1
 */
public class GuidePage1Fragment extends Fragment {
	private View mRootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_guide_1, container, false);
		initView();
		return mRootView;
	}
	
	/**
	 * Must run after mRootView is assigned, since the view lookup goes through it.
	 */
	private void initView(){
		ImageView imgV_guide_page = (ImageView) mRootView.findViewById(R.id.imgV_guide_page_1);
		imgV_guide_page.setImageBitmap(ResourceUtil.getBitmap4Assets(getActivity(), "image/guide1.png"));
	}
}
