/*
 * Steps through the image resources passed in "imgRes", one per tap. done() then clears the chosen
 * feature's preference flag and starts that feature's page. mIndex is the only state: each tap
 * advances it, and reaching the array length ends the guide. An unknown "type" just closes the
 * page without saving anything.
 */
package com.dorlevel.zhenzheng.activity.introction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.WebSaveActivity;
import com.dorlevel.zhenzheng.activity.call.CallFileActivity;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

/**
 * 功能首次使用的引导页：依次显示 "imgRes" 中的图片，点一下翻到下一张。看完后记下该功能
 * 已引导过（"type" 1 录音、2 拍照、3 录像、4 通话、5 网页），再打开该功能的页面。
 */
public class MyIntroction extends BaseActivity {
	private ImageView mImgV;
	private int[] mImgRes;
	private int mType;
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introction);
		mType = getIntent().getIntExtra("type", 0);
		mImgRes = getIntent().getIntArrayExtra("imgRes");
		mImgV = (ImageView) findViewById(R.id.imgV_introction);
		// The array must be present and non-empty, since the first image is shown before any tap.
		mImgV.setImageResource(mImgRes[mIndex]);
		mImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIndex++;
				if (mIndex < mImgRes.length) {
					mImgV.setImageResource(mImgRes[mIndex]);
				} else {
					done();
				}
			}
		});
	}

	/**
	 * 引导看完：下次直接进入功能页面
	 */
	private void done() {
		Intent intent = new Intent();
		switch (mType) {
			case 1:
				SPUtil.putBoolen(this, AppConfig.RY, false);
				intent.setClass(this, RecordFileActivity.class);
				// The title is passed as a string resource id, not as text.
				intent.putExtra("naviTitle", R.string.title_rec);
				break;
			case 2:
				SPUtil.putBoolen(this, AppConfig.PY, false);
				intent.setClass(this, PhotoActivity.class);
				intent.putExtra("naviTitle", R.string.title_photo);
				break;
			case 3:
				SPUtil.putBoolen(this, AppConfig.VY, false);
				intent.setClass(this, VideoFileActivity.class);
				intent.putExtra("naviTitle", R.string.title_vcr);
				break;
			case 4:
				SPUtil.putBoolen(this, AppConfig.CY, false);
				intent.setClass(this, CallFileActivity.class);
				intent.putExtra("naviTitle", R.string.call_title_4);
				break;
			case 5:
				SPUtil.putBoolen(this, AppConfig.WY, false);
				intent.setClass(this, WebSaveActivity.class);
				// WebSaveActivity reads no title extra, so none is put here.
				break;
			default:
				finish();
				return;
		}
		// Every page started from here receives "yuehou" set to 0.
		intent.putExtra("yuehou", 0);
		startActivity(intent);
		// Closing this page keeps it out of the back stack once the feature opens.
		finish();
	}
}
