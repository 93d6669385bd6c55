/*
 * Custom view that draws the latest FFT frame with each added BarGraphRenderer, in the order they
 * were added. Frames come either from a caller of updateVisualizerFFT or, after link, from an
 * audio Visualizer on a MediaPlayer's session. Each frame replaces the previous one and posts a
 * redraw. release frees the Visualizer that link created.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.visualizer.renderer.BarGraphRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音波形: 用加入的 BarGraphRenderer 画出最近一次的 FFT 数据.
 * 数据来自 updateVisualizerFFT (录音) 或 link 的播放器 (播放)
 */
public class VisualizerView extends View {
    private List<BarGraphRenderer> mRenderers = new ArrayList<>();
    private byte[] mFFTBytes;
    private Rect mRect = new Rect();
    private Visualizer mVisualizer;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(BarGraphRenderer renderer) {
        if (renderer != null) {
            mRenderers.add(renderer);
        }
    }

    public void updateVisualizerFFT(byte[] fftBytes) {
        mFFTBytes = fftBytes;
        // postInvalidate works from any thread, so frames may arrive from a capture callback or
        // another non-UI thread.
        postInvalidate();
    }

    /**
     * 取播放器正在播放的声音的 FFT 数据
     */
    public void link(MediaPlayer player) {
        try {
            mVisualizer = new Visualizer(player.getAudioSessionId());
            // Uses the largest capture size the device allows, which gives the most frequency bins
            // per frame.
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // The listener asks for FFT data only (waveform false, fft true), at half the maximum
            // capture rate.
            mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    updateVisualizerFFT(bytes);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            mVisualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // 设备不支持或没有录音权限时只播放, 不显示波形
            LogUtil.e(e.getMessage());
            // On failure there is no Visualizer, so release does nothing and the view draws only
            // frames passed in directly.
            mVisualizer = null;
        }
    }

    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first frame arrives.
        if (mFFTBytes == null) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        for (BarGraphRenderer renderer : mRenderers) {
            renderer.render(canvas, mFFTBytes, mRect);
        }
    }
}
