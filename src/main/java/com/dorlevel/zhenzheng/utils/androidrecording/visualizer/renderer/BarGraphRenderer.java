/*
 * Draws one FFT frame as vertical lines across the rect, one per sampled bin, each line's length
 * being the share of MAX_DB that the bin's decibel level reaches.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 把 FFT 数据画成柱状图. 数据格式同 android.media.audiofx.Visualizer.getFft:
 * [实部0, 实部n/2, 实部1, 虚部1, 实部2, 虚部2, ...], 每个频率一根柱, 高度为分贝值
 */
public class BarGraphRenderer {
    // 一个频率(实部, 虚部都为 ±128)的最大分贝值
    private static final double MAX_DB = 10 * Math.log10(2 * 128 * 128);

    private int mDivisions;
    private Paint mPaint;
    private boolean mTop;

    /**
     * @param divisions 每隔多少个字节取一个频率 (2 为每个频率都画)
     * @param paint     柱的画笔
     * @param top       true 柱从顶部向下画, false 从底部向上画
     */
    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    public void render(Canvas canvas, byte[] fft, Rect rect) {
        // With divisions 2 and a 1024-byte frame, 512 bars read bytes 2i and 2i+1; with divisions
        // 1 the last index has no pair, and the guard stops there.
        int bars = fft.length / mDivisions;
        for (int i = 0; i < bars; i++) {
            int index = i * mDivisions;
            if (index + 1 >= fft.length) {
                break;
            }
            int rfk = fft[index];
            int ifk = fft[index + 1];
            double magnitude = rfk * rfk + ifk * ifk;
            // Magnitudes 0 and 1 give 0 dB rather than the log of zero; the maximum, 2*128*128 =
            // 32768, gives about 45.2 dB, a full-height line.
            double db = magnitude > 1 ? 10 * Math.log10(magnitude) : 0;
            float x = rect.left + rect.width() * i / (float) bars;
            float height = (float) (rect.height() * db / MAX_DB);
            if (mTop) {
                canvas.drawLine(x, rect.top, x, rect.top + height, mPaint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, mPaint);
            }
        }
    }
}
