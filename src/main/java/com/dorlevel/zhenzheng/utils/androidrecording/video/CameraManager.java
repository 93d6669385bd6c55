/*
 * Holds one Camera at a time. openCamera opens the camera chosen by mCameraId if none is open,
 * orients it, starts its preview on the given holder, and saves the holder and rotation.
 * switchCamera uses those saved values to release the camera, advance the id and reopen, so
 * openCamera must run first. getRecordingOrientation gives the angle for recorded video from the
 * same id and rotation.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dorlevel.zhenzheng.utils.LogUtil;

import java.io.IOException;

/**
 * 打开、切换、释放摄像头, 在 SurfaceHolder 上预览
 */
public class CameraManager {
    private Camera mCamera;
    private int mCameraId = 0;
    private SurfaceHolder mHolder;
    private int mDisplayRotation;

    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 打开当前摄像头并在 holder 上预览, displayRotation 为 Surface.ROTATION_*
     */
    void openCamera(SurfaceHolder holder, int displayRotation) {
        mHolder = holder;
        mDisplayRotation = displayRotation;
        // An already open camera is reused, so a second call only re-applies orientation, surface
        // and preview start.
        if (mCamera == null) {
            mCamera = Camera.open(mCameraId);
        }
        mCamera.setDisplayOrientation(getDisplayOrientation());
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        mCamera.startPreview();
    }

    void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 换到下一个摄像头并继续预览
     */
    public void switchCamera() {
        releaseCamera();
        // Cycles through camera ids: with two cameras, 0 becomes 1 and 1 wraps back to 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        openCamera(mHolder, mDisplayRotation);
    }

    /**
     * 预览画面要顺时针转的角度 (见 Camera.setDisplayOrientation 的说明)
     */
    int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = mDisplayRotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front-camera preview is mirrored, so the angle is negated. For example, orientation
            // 270 with rotation 1 (90 degrees) gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back-camera example: orientation 90 with rotation 0 gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 录下的视频播放时要转的角度
     */
    int getRecordingOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = mDisplayRotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Unlike the preview, the recording angle is not negated for the front camera:
            // orientation 270 with rotation 1 gives 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
