// Plain stand-in for the vendor video player of Tencent (com.tencent.qcload.playersdk): plays the first source through
// android's VideoView (MediaPlayer); a tap on the video toggles full screen.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {

    /** the states handed to PlayerListener.onStateChanged */
    public static final int STATE_PLAYING = 2;
    public static final int STATE_END = 5;

    private VideoView mVideoView;
    private PlayerListener mListener;
    private UiChangeInterface mToggleFullScreenHandler;
    private boolean mFullScreen;

    public VideoRootFrame(Context context) {
        this(context, null);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRootFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullScreen = !mFullScreen;
                if (mToggleFullScreenHandler != null) {
                    mToggleFullScreenHandler.OnChange();
                }
            }
        });
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        mToggleFullScreenHandler = handler;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void play(List<VideoInfo> videos) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                if (mListener != null) {
                    mListener.onStateChanged(STATE_PLAYING);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onStateChanged(STATE_END);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
                }
                return true;
            }
        });
        mVideoView.setVideoPath(videos.get(0).url);
    }
}
