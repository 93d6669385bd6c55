/*
 * Shows the camera preview on an AdaptiveSurfaceView and records it with MediaRecorder. The
 * surface lifecycle drives the camera. Creation opens it with the handler's display rotation,
 * calls onPrepareRecording and applies the handler's size. Destruction stops any recording and
 * releases the camera, as dispose also does. mRecorder is non-null only from a start until its
 * stop or failure, and the camera stays unlocked for the recorder over that span.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.dorlevel.zhenzheng.utils.LogUtil;

/**
 * 在 AdaptiveSurfaceView 上预览摄像头, 用 MediaRecorder 录像 (MPEG-4, H.264 + AAC)
 */
public class VideoRecordingManager implements SurfaceHolder.Callback {
    /**
     * 3,000,000 bits per second, that is 3 Mbit/s.
     */
    private static final int VIDEO_BIT_RATE = 3000000;

    private AdaptiveSurfaceView mVideoView;
    private VideoRecordingHandler mRecordingHandler;
    private CameraManager mCameraManager = new CameraManager();
    private MediaRecorder mRecorder;

    public VideoRecordingManager(AdaptiveSurfaceView videoView, VideoRecordingHandler recordingHandler) {
        mVideoView = videoView;
        mRecordingHandler = recordingHandler;
        videoView.getHolder().addCallback(this);
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraManager.openCamera(holder, mRecordingHandler.getDisplayRotation());
        mRecordingHandler.onPrepareRecording();
        // A null size from the handler leaves the camera's default preview size and the view
        // unchanged.
        setPreviewSize(mRecordingHandler.getVideoSize());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRecording();
        mCameraManager.releaseCamera();
    }

    /**
     * 预览用这个尺寸 (摄像头支持时), 画面按它的宽高比显示
     */
    public void setPreviewSize(Camera.Size size) {
        Camera camera = mCameraManager.getCamera();
        if (camera == null || size == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Camera.Size equality compares width and height, so only a size the camera lists restarts
        // the preview; the view's ratio below is set either way.
        if (parameters.getSupportedPreviewSizes().contains(size)) {
            camera.stopPreview();
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            camera.startPreview();
        }
        // 竖屏时画面转了 90 度, 宽高互换
        if (mCameraManager.getDisplayOrientation() % 180 == 0) {
            // For 1280x720 at display orientation 90, 90 % 180 is 90, so the view gets 720x1280;
            // at 0 or 180 it keeps 1280x720.
            mVideoView.setPreviewSize(size.width, size.height);
        } else {
            mVideoView.setPreviewSize(size.height, size.width);
        }
    }

    /**
     * 开始录像到 fileName, videoSize 为 null 时用默认尺寸; 开始失败返回 false
     */
    public boolean startRecording(String fileName, Camera.Size videoSize) {
        Camera camera = mCameraManager.getCamera();
        // A second start while a recorder exists returns false instead of replacing the running
        // recorder.
        if (camera == null || mRecorder != null) {
            return false;
        }
        // MediaRecorder.setCamera needs an unlocked camera; releaseRecorder locks it again.
        camera.unlock();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources, then output format, then size, encoders
            // and output file, then prepare and start; other orders throw IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (videoSize != null) {
                mRecorder.setVideoSize(videoSize.width, videoSize.height);
            }
            mRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(fileName);
            mRecorder.setPreviewDisplay(mVideoView.getHolder().getSurface());
            mRecorder.setOrientationHint(mCameraManager.getRecordingOrientation());
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            LogUtil.e("录像开始失败 " + e.getMessage());
            releaseRecorder();
            return false;
        }
    }

    /**
     * 停止录像; 没有在录像时返回 false
     */
    public boolean stopRecording() {
        if (mRecorder == null) {
            return false;
        }
        try {
            // stop throws when no valid data was captured; the recorder is still released and true
            // is returned.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            LogUtil.e("录像停止失败 " + e.getMessage());
        }
        releaseRecorder();
        return true;
    }

    public void dispose() {
        stopRecording();
        mCameraManager.releaseCamera();
    }

    private void releaseRecorder() {
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
        Camera camera = mCameraManager.getCamera();
        if (camera != null) {
            camera.lock();
        }
    }
}
