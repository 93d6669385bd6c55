package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.media.MediaRecorder;

import com.dorlevel.zhenzheng.application.ZZApplication;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话的语音留言：用 MediaRecorder 录到 record 目录下的 <name>.mp3，
 * 停止并写完文件后回调 UpdateSuccess.update()。
 */
public class AudioRecorder {

	/** 录音文件写完后的回调 */
	public interface UpdateSuccess {
		void update();
	}

	private MediaRecorder mRecorder;
	private String mPath;
	private UpdateSuccess mUpdateSuccess;

	public AudioRecorder(String name, UpdateSuccess updateSuccess) {
		mPath = ZZApplication.getRecordFolder() + name + ".mp3";
		mUpdateSuccess = updateSuccess;
	}

	public void start() throws IOException {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOutputFile(mPath);
		mRecorder.prepare();
		mRecorder.start();
	}

	public void stop() throws IOException {
		if (mRecorder == null) {
			return;
		}
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 按下后立即松开，还没有录到数据
			ok = false;
			new File(mPath).delete();
		}
		mRecorder.release();
		mRecorder = null;
		if (ok) {
			mUpdateSuccess.update();
		}
	}

	/**
	 * 当前音量（分贝），未在录音时为 0
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		int amplitude = mRecorder.getMaxAmplitude();
		return amplitude > 1 ? 10 * Math.log10(amplitude) : 0;
	}
}
