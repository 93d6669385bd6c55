/*
 * Wraps one MediaPlayer as the MediaPlayerControl of a MediaController. setupPlayback sets the
 * source and prepares it asynchronously. onPrepared then marks the player ready, starts playback
 * if start was requested earlier, and notifies the handler. Until then, control calls are guarded
 * by mPrepared and report zero or do nothing. dispose releases the player, so an instance cannot
 * play again afterwards.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

import com.dorlevel.zhenzheng.utils.LogUtil;

/**
 * 用 MediaPlayer 播放一个文件或网址, MediaController 控制播放;
 * AudioPlaybackManager 与 VideoPlaybackManager 的共同部分
 */
public class PlaybackManager implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener {
    protected MediaPlayer mPlayer = new MediaPlayer();
    private MediaController mMediaController;
    private PlaybackHandler mPlaybackHandler;
    /**
     * Set only in onPrepared and cleared in dispose; it guards the player calls that are invalid
     * before preparation.
     */
    private boolean mPrepared;
    // 准备好之前调用了 start, 准备好后开始播放
    private boolean mStartWhenPrepared;

    public PlaybackManager(Context context, View anchorView, PlaybackHandler playbackHandler) {
        mPlaybackHandler = playbackHandler;
        mMediaController = new MediaController(context);
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(anchorView);
        mPlayer.setOnPreparedListener(this);
    }

    public void setupPlayback(String path) {
        try {
            mPlayer.setDataSource(path);
            // prepareAsync returns at once, and the result arrives through onPrepared. A second
            // setupPlayback on the same player throws IllegalStateException, which is caught and
            // logged.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("无法播放 " + path + " " + e.getMessage());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mStartWhenPrepared) {
            mp.start();
        }
        if (mPlaybackHandler != null) {
            mPlaybackHandler.onPreparePlayback();
        }
    }

    public void showMediaController() {
        // The controller is shown only after preparation, because before that its duration and
        // position would read as zero.
        if (mPrepared) {
            mMediaController.show();
        }
    }

    public void hideMediaController() {
        mMediaController.hide();
    }

    public void dispose() {
        mMediaController.hide();
        mPlayer.release();
        // Clearing the flag makes later control calls return zero or do nothing instead of
        // touching the released player.
        mPrepared = false;
    }

    @Override
    public void start() {
        if (mPrepared) {
            mPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Clearing the flag cancels a start that was requested before preparation.
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 before preparation, so the controller shows an empty progress bar rather than
        // querying an unprepared player.
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }
}
