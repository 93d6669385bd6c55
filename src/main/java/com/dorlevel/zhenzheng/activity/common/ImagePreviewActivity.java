/*
 * Shows one image full screen in a zoomable PhotoView, loaded by Glide from the "imgPreviewUrl"
 * extra, and inherits the lock handling from BaseActivity.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

public class ImagePreviewActivity extends BaseActivity {
    private String mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_image_preview);
        ToastUtil.superToastAdvanced4Center(this, R.string.tishi_cehua_fanhui, -1, -1);
        // getExtras() returns null when the activity is started without extras, which would throw
        // here.
        mImgUrl = getIntent().getExtras().getString("imgPreviewUrl");

        LogUtil.e(mImgUrl);

        PhotoView img = (PhotoView) findViewById(R.id.photoV);
        img.enable();

        // If the load fails, no_photo is shown instead, and crossFade animates the image in.
        Glide.with(this).load(mImgUrl).error(R.drawable.no_photo).crossFade().into(img);

    }

    public void onClick_imgPerGoBack(View v) {
        switch (v.getId()) {
            case R.id.navi_back:
                goback();
                break;
        }
    }

    /**
     * Same back-press-then-finish order as BaseActivity.onClick.
     */
    private void goback() {
        onBackPressed();
        finish();
    }
}
