package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.hardware.Camera;

/**
 * 录像时向界面要的信息
 */
public interface VideoRecordingHandler {
    /**
     * 摄像头打开后、开始预览前调用
     */
    boolean onPrepareRecording();

    /**
     * 录像和预览的尺寸, null 为摄像头默认尺寸
     */
    Camera.Size getVideoSize();

    /**
     * 屏幕方向 Surface.ROTATION_0..ROTATION_270
     */
    int getDisplayRotation();
}
