/*
 * Plays video through the inherited player onto an AdaptiveSurfaceView whose shape follows the
 * video's aspect ratio. The constructor registers this object as the surface callback and as the
 * player's size listener. The display is attached once the surface exists, and the view is resized
 * each time the player reports new dimensions.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * 在 AdaptiveSurfaceView 上播放视频, 画面按视频的宽高比显示
 */
public class VideoPlaybackManager extends PlaybackManager implements SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    private AdaptiveSurfaceView mVideoView;

    public VideoPlaybackManager(Context context, AdaptiveSurfaceView videoView, PlaybackHandler playbackHandler) {
        super(context, videoView, playbackHandler);
        mVideoView = videoView;
        videoView.getHolder().addCallback(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoView.setPreviewSize(width, height);
    }
}
