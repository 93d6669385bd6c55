/*
 * A single static lookup of a camera's recording sizes through its Parameters; a null video-size
 * list is answered with the preview sizes.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.hardware.Camera;

import java.util.List;

/**
 * 摄像头工具
 */
public class CameraHelper {

    /**
     * 摄像头支持的录像尺寸; 录像与预览不分开的摄像头返回预览尺寸
     */
    public static List<Camera.Size> getCameraSupportedVideoSizes(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
    }
}
