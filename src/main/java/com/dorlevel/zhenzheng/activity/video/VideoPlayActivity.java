/*
 * Plays a video file chosen elsewhere, reading its path and display name from the extras
 * playVideoFilePath and playVideoFileName. Playback is set up and started in onCreate. The media
 * controller appears when the manager reports preparation and on every touch that reaches the
 * activity. Pausing the activity pauses playback and hides the controller, and onDestroy releases
 * the manager.
 */
package com.dorlevel.zhenzheng.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.video.AdaptiveSurfaceView;
import com.dorlevel.zhenzheng.utils.androidrecording.video.PlaybackHandler;
import com.dorlevel.zhenzheng.utils.androidrecording.video.VideoPlaybackManager;

/**
 * 视频播放
 */
public class VideoPlayActivity extends Activity {

    private VideoPlaybackManager playbackManager;

    private AdaptiveSurfaceView videoView;

    //点击播放文件路径
    private String mFilePath;

    //点击文件名称
    private String mFileName;

    private String type;

    private TextView mTxtVTitle;

    /**
     * Posting through runOnUiThread keeps the controller call on the main thread, whichever thread
     * invokes this callback.
     */
    private PlaybackHandler playbackHandler = new PlaybackHandler() {
        @Override
        public void onPreparePlayback() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playbackManager.showMediaController();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        // Without extras, the path and the name both stay null.
        if (intent != null && intent.getExtras() != null) {
            mFilePath = intent.getExtras().getString("playVideoFilePath");
            mFileName = intent.getExtras().getString("playVideoFileName");
            type = intent.getExtras().getString("type");
        }
        LogUtil.e(mFilePath + "\n" + mFileName);
        mTxtVTitle = (TextView) findViewById(R.id.navi_title);
        mTxtVTitle.setText(mFileName);
        videoView = (AdaptiveSurfaceView) findViewById(R.id.playVideoView);
        playbackManager = new VideoPlaybackManager(this, videoView, playbackHandler);
        playbackManager.setupPlayback(mFilePath);
        playbackManager.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        playbackManager.showMediaController();
        // Returning false leaves the event unconsumed; the touch serves only to bring up the
        // controller.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackManager.pause();
        playbackManager.hideMediaController();
    }

    @Override
    protected void onDestroy() {
        // The manager is released before the handler reference is cleared and the activity is torn
        // down.
        playbackManager.dispose();
        playbackHandler = null;
        super.onDestroy();
    }

    public void onClick(View view){
        switch (view.getId()) {
            case R.id.navi_back :
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }
}
