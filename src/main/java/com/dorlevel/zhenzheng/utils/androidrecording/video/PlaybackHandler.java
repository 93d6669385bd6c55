/*
 * The callback that PlaybackManager calls once its player has finished preparing.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

/**
 * 播放准备好时的回调
 */
public interface PlaybackHandler {
    void onPreparePlayback();
}
