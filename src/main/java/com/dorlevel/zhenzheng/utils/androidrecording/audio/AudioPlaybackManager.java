/*
 * Adds a VisualizerView to the shared playback logic in PlaybackManager. The view is linked to the
 * inherited MediaPlayer at construction and released before the player in dispose.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.audio;

import android.content.Context;

import com.dorlevel.zhenzheng.utils.androidrecording.video.PlaybackHandler;
import com.dorlevel.zhenzheng.utils.androidrecording.video.PlaybackManager;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.VisualizerView;

/**
 * 播放音频, 同时在 VisualizerView 上显示声音的柱状图
 */
public class AudioPlaybackManager extends PlaybackManager {
    private VisualizerView mVisualizerView;

    public AudioPlaybackManager(Context context, VisualizerView visualizerView, PlaybackHandler playbackHandler) {
        super(context, visualizerView, playbackHandler);
        mVisualizerView = visualizerView;
        // mPlayer is created in PlaybackManager's field initializer, so it already exists when
        // link runs here.
        visualizerView.link(mPlayer);
    }

    @Override
    public void dispose() {
        // Released before super.dispose, while the linked player has not yet been released.
        mVisualizerView.release();
        super.dispose();
    }
}
