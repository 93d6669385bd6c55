/*
 * A SurfaceView that, once setPreviewSize has given it a size, measures itself to the largest
 * rectangle with that aspect ratio inside the space offered. Until then it takes the full offered
 * size.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 按预览/视频的宽高比缩小到可用空间内的 SurfaceView
 */
public class AdaptiveSurfaceView extends SurfaceView {
    private int mPreviewWidth;
    private int mPreviewHeight;

    public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mPreviewWidth > 0 && mPreviewHeight > 0) {
            // Cross-multiplying compares aspect ratios without division. For 1080x1920 offered and
            // a 640x480 preview, 1080*480 is not greater than 1920*640, so height becomes
            // 1080*480/640 = 810.
            if (width * mPreviewHeight > height * mPreviewWidth) {
                width = height * mPreviewWidth / mPreviewHeight;
            } else {
                height = width * mPreviewHeight / mPreviewWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
