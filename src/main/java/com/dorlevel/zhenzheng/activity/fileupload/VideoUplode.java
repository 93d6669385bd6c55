/*
 * Shows the video upload layout under a translucent status and navigation bar; its click handler
 * only closes the screen, and only when the back view is tapped.
 */
package com.dorlevel.zhenzheng.activity.fileupload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlevel.zhenzheng.R;

public class VideoUplode extends Activity {

    public Activity mActivity;

    public ImageView video_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_video);
        // 沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mActivity = this;
        video_back = (ImageView) findViewById(R.id.video_back);

    }

    /**
     * Any id other than video_back is ignored, since the switch has no other case.
     */
    public void onClick_file_video(View v) {
        switch (v.getId()) {
            case R.id.video_back:
                onBackPressed();
                finish();

                break;
        }
    }
}
