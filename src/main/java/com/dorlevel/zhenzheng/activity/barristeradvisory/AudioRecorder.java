/*
 * Records push-to-talk audio from the microphone on a worker thread into a temporary .raw file of
 * little-endian 16-bit PCM. On stop it converts that file with PcmAudioHelper into the final file
 * and notifies UpdateSuccess. start() must run before stop(). The worker and the caller share two
 * fields: mRecording, which ends the loop, and mMaxAmplitude, which the loop raises and
 * getAmplitude() reads and resets.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorlevel.zhenzheng.application.ZZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import simplesound.pcm.PcmAudioHelper;
import simplesound.pcm.WavAudioFormat;

/**
 * 按住说话的语音留言：用 AudioRecord 从麦克风读 8kHz 单声道 16 位 PCM，
 * 停止后写成 record 目录下的 <name>.mp3 (和录音页一样是 WAV 数据)，写完后回调 UpdateSuccess.update()。
 */
public class AudioRecorder {

	private static final int SAMPLE_RATE = 8000;

	/** 录音文件写完后的回调 */
	public interface UpdateSuccess {
		void update();
	}

	private AudioRecord mRecord;
	private Thread mThread;
	private volatile boolean mRecording;
	private volatile int mMaxAmplitude;
	private String mPath;
	private UpdateSuccess mUpdateSuccess;

	public AudioRecorder(String name, UpdateSuccess updateSuccess) {
		mPath = ZZApplication.getRecordFolder() + name + ".mp3";
		mUpdateSuccess = updateSuccess;
	}

	public void start() throws IOException {
		final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// A failed AudioRecord is released at once and reported as an IOException, so no file or
		// thread is created.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new IOException("麦克风不可用");
		}
		final FileOutputStream out = new FileOutputStream(mPath + ".raw");
		mRecord = record;
		mRecording = true;
		record.startRecording();
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] buffer = new short[size / 2];
				byte[] bytes = new byte[size];
				try {
					while (mRecording) {
						int read = record.read(buffer, 0, buffer.length);
						int max = 0;
						for (int i = 0; i < read; i++) {
							max = Math.max(max, Math.abs(buffer[i]));
							// Splits each sample low byte first, so 0x1234 is written as 0x34 then
							// 0x12 (little-endian).
							bytes[i * 2] = (byte) buffer[i];
							bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
						}
						if (read > 0) {
							mMaxAmplitude = Math.max(mMaxAmplitude, max);
							out.write(bytes, 0, read * 2);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mThread.start();
	}

	public void stop() throws IOException {
		if (mRecord == null) {
			return;
		}
		mRecording = false;
		try {
			// Waiting for the worker first means its last read happens before the recorder stops,
			// and the raw file is closed before conversion.
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mRecord.stop();
		mRecord.release();
		mRecord = null;
		File raw = new File(mPath + ".raw");
		try {
			// 按下后立即松开，还没有录到数据
			if (raw.length() == 0) {
				return;
			}
			PcmAudioHelper.convertRawToWav(WavAudioFormat.mono16Bit(SAMPLE_RATE), raw, new File(mPath));
		} finally {
			// The raw file is deleted even when conversion throws; in that case, and in the empty
			// case, update() is not called.
			raw.delete();
		}
		mUpdateSuccess.update();
	}

	/**
	 * 上次调用以来的最大音量（分贝），未在录音时为 0
	 */
	public double getAmplitude() {
		int amplitude = mMaxAmplitude;
		mMaxAmplitude = 0;
		// Example: a peak of 1000 gives 10 * log10(1000) = 30; peaks of 0 or 1 give 0.
		return amplitude > 1 ? 10 * Math.log10(amplitude) : 0;
	}
}
