/*
 * Bound service that records microphone audio at 44.1 kHz mono 16-bit, writes it to a temporary
 * raw file, converts that file to WAV when recording stops, and streams data to the bound client.
 * onCreate fixes the output paths and buffer sizes, and onBind puts the service in the foreground
 * with an ongoing notification. The client must then call MyBinder.setDate, which creates the
 * Handler and starts the recording thread. That thread posts three kinds of messages through the
 * Handler: decoded samples, packed FFT bytes, and a done signal after conversion. stopRecording,
 * reached from unbind, destroy or stopService, clears the two loop flags the thread polls.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.fft.Complex;
import com.dorlevel.zhenzheng.utils.androidrecording.fft.FFT;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import simplesound.pcm.PcmAudioHelper;
import simplesound.pcm.WavAudioFormat;

public class RecordServiceActivity extends Service {
    static final int SAMPLE_RATE_IN_HZ = 8000;
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    Context context;
    /**
     * Outer loop flag of the recording thread; it is volatile because stopRecording writes it from
     * another thread.
     */
    private volatile boolean isRun = true;
    /**
     * Inner read-loop flag. The thread sets it back to true at the start of each outer pass, and
     * stopRecording clears both flags, so the thread stops after finishing the current conversion.
     */
    public volatile boolean isRecording = true;
    Object mLock;
    /**
     * Created in setDate on the caller's thread and used by the recording thread to post back; it
     * must exist before that thread starts.
     */
    Handler handler;
    private short[] buffer1;
    /**
     * Byte count of the last AudioRecord read, shared between the read loop and write().
     */
    int read = 0;
    AudioRecord record ;

    private static final int FFT_POINTS = 1024;
    private static final int MAGIC_SCALE = 10;

    private String fileName_wav;
    private String fileName_raw;

    private static final String FILE_NAME="audiorecordtest.raw";  //原始音频文件


    private int bufferSize;//缓存的音频大小
    private byte[] audioBuffer;//用来承载数据的缓冲区

    // 采样率 44.1k
    private static final int SAMPLING_RATE = 44100;//采样率设置

    public RecordServiceActivity() {
        mLock = new Object();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("","==========onStartCommand=========");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopRecording();
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("","========\u670d\u52a1=========onBind========");
        // 创建普通的PendingIntent
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE) ;
        Intent notifyIntent = new Intent(this, RecordActivity.class);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
        // 创建builder

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this);
        // Ongoing and at maximum priority; the same id 273 is used for notify and startForeground,
        // so both refer to a single notification.
        mBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX).setOngoing(true).setSmallIcon(R.mipmap.ic_launcher);
        android.app.Notification notification = mBuilder.build();
        notificationManager.notify(273, notification);

        startForeground(273, notification);
        return new MyBinder();
    }





    @Override
    public void onCreate() {
        super.onCreate();
        // Written to shared AppConfig fields. Each service creation takes a new millisecond
        // timestamp as the file name, and the WAV data is later written to this .mp3 path.
        AppConfig.CURRENT_FILE_NAME = System.currentTimeMillis()+"";
        AppConfig.CURRENT_FILE_PATH = ZZApplication.getRecordFolder() + AppConfig.CURRENT_FILE_NAME+".mp3";

        fileName_wav = AppConfig.CURRENT_FILE_PATH;
        // The raw file sits next to the target under a fixed name, so a new recording replaces any
        // leftover raw data.
        fileName_raw = getRawName(fileName_wav);

        //根据定义好的几个配置，来获取合适的缓冲大小
        //注意，实际项目中最好不要傻傻的直接选择这个值，参考AudioRecord#getMinBufferSize的文档
        bufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        LogUtil.e("","============bufferSize==========="+bufferSize);
        // Raised to at least 2048 bytes so one read can hold FFT_POINTS 16-bit samples at two
        // bytes each, since the decode loops index up to byte 2047.
        bufferSize = Math.max(bufferSize, FFT_POINTS * 2);
        audioBuffer = new byte[bufferSize];
        buffer1  = new short[FFT_POINTS];
    }

    @Override
    public void onDestroy() {

        stopRecording();

        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        stopRecording();
        return super.stopService(name);
    }

    public class MyBinder extends Binder {
        public void setDate(final UpdateData updata, final UpdateImage updateImage, final UpdateSuccess updateSuccess) {
            // A Handler built without a Looper binds to the calling thread's looper, so the
            // callbacks run on that thread. Message what 1 carries samples and the byte count,
            // what 2 carries the FFT bytes, and what 3 marks the end of conversion.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            short[] buffer1 = (short[]) msg.obj;
                            int read = msg.arg1;
                            updata.update(buffer1, read);
                            break;
                        case 2:
                            byte[] img = (byte[]) msg.obj;
                            updateImage.update(img);
                            break;
                        case 3:
                            updateSuccess.update();
                            break;
                    }
                }
            };
            // Started only after handler is assigned, because the thread posts to it from its
            // first successful read.
            Thread thtead = new Thread(new MyThread());
            thtead.start();

        }
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (isRun) {
                isRecording = true;
                FileOutputStream out = prepareWriting();
                // A raw file that cannot be opened ends the thread without recording.
                if (out == null) {
                    break;
                } else {
                    try {
                        record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION , SAMPLING_RATE,  AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        record.startRecording();
                    } catch (RuntimeException e) {
                        // The stream is closed before the AudioRecord error is rethrown, which
                        // ends the thread.
                        finishWriting(out);
                        throw e;
                    }
                    while (isRecording) {
                        read = record.read(audioBuffer, 0, bufferSize);
                        // 一次读取的数据
                        if(read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE)
                            continue;

                        // Zero and other negative results are also skipped; only positive byte
                        // counts are decoded, sent and written.
                        if (read > 0) {
                            for (int i = 0; i < FFT_POINTS; i++) {
                                // Little-endian 16-bit decode: the low byte is masked to stop sign
                                // extension, and the signed high byte carries the sign. For
                                // example, bytes 0x34,0x12 give 0x1234 = 4660, and bytes 0x00,0xFF
                                // give -256.
                                buffer1[i] = (short) (audioBuffer[i * 2] & 0x00FF | audioBuffer[i * 2 + 1] << 8);
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            // Each message carries its own copy of buffer1, which is refilled on
                            // the next read.
                            msg.obj = buffer1.clone();
                            // arg1 is a byte count, twice the number of new samples.
                            msg.arg1 = read;
                            handler.sendMessage(msg);
                            // The FFT and the file write both read audioBuffer, so they must run
                            // before the next read overwrites it.
                            proceed();
                            write(out);
                        }
                    }
                    // The recorder is released and the raw stream closed before conversion, so the
                    // converter reads a complete file.
                    record.stop();
                    record.release();
                    finishWriting(out);
                    convertRawToWav();
                }

            }
        }
    }

    /**
     * Turns the first 1024 samples of audioBuffer into a spectrum and posts it as message what 2.
     */
    private void proceed() {
        Complex[] complexSignal = new Complex[FFT_POINTS];
        double temp;

        //每个数需要两个字节表示
        for (int i = 0; i < FFT_POINTS; i++) {
            // Note: audioBuffer is little-endian

            temp = (double) ((audioBuffer[2 * i] & 0xFF) | (audioBuffer[2 * i + 1] << 8)) / 32768.0;
            // Samples are scaled to [-1, 1) by 32768 and then by MAGIC_SCALE; for example, 16384
            // becomes 0.5 and then 5.0.
            complexSignal[i] = new Complex(MAGIC_SCALE * temp, 0);
        }

        Complex[] y = FFT.fft(complexSignal);

        //接下来需要拼接成一个新的数组
        byte[] y_byte = new byte[y.length * 2];

        //两头的数是直接取实数的
        y_byte[0] = (byte) y[0].re();
        // Slot 0 holds the real part of bin 0 and slot 1 the real part of the last bin; bins 1 to
        // n-2 follow from slot 2 as real, imaginary pairs.
        y_byte[1] = (byte) y[y.length - 1].re();

        //中间部分的数是按照比例关系取虚部和实部的
        for (int i = 1; i < y.length - 1; i++) {
            // Casting a double to byte truncates to int and then keeps the low 8 bits; for
            // example, 300.7 becomes 300 and then 44.
            y_byte[i * 2] = (byte) y[i].re();
            y_byte[i * 2 + 1] = (byte) y[i].im();
        }

        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = y_byte;
        handler.sendMessage(msg);
    }

    // 缓冲写入原始音频文件
    private FileOutputStream prepareWriting() {
        File file=new File(fileName_raw);
        // Deleting first means the append-mode stream starts on an empty file each pass.
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName_raw, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Null is returned when the file cannot be opened, and the recording thread then stops.
        return out;
    }

    private void write(FileOutputStream out) {
        try {
            // Only the bytes actually read are written.
            out.write(audioBuffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 录音停止写入原始音频文件完成
    private void finishWriting(FileOutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 返回fileWavName .raw名称 目录
    private String getRawName(String fileWavName) {
        // For a path with no parent, the directory is empty and the result is
        // /audiorecordtest.raw.
        return String.format("%s/%s", getFileDir(fileWavName), FILE_NAME);
    }

    // wav文件目录
    private String getFileDir(String fileWavName) {
        File file=new File(fileWavName);
        String dir=file.getParent();
        if(dir==null){
            dir="";
        }
        return dir;
    }

    // 将原始音频文件转换为WAV音频文件
    private void convertRawToWav() {
        File file_raw=new File(fileName_raw);
        // Nothing is converted or signalled if the raw file is missing.
        if(file_raw.exists()){
            File file_wav=new File(fileName_wav);
            if(file_wav.exists()){
                file_wav.delete();
            }

            try {
                // The WAV header is built for 44.1 kHz mono 16-bit to match the AudioRecord
                // settings, and the output goes to the .mp3 path set in onCreate.
                PcmAudioHelper.convertRawToWav(WavAudioFormat.mono16Bit(SAMPLING_RATE), file_raw, file_wav);
                file_raw.delete();// 删除中间.raw临时文件
                // The done message is sent only after a successful conversion; on IOException the
                // raw file is kept and the client gets no signal.
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback interfaces passed to MyBinder.setDate; each one is invoked from the handler.
     */
    public interface UpdateImage {
        void update(byte[] img);
    }

    public interface UpdateData {
        void update(short[] buffer, int read);
    }

    public interface UpdateSuccess {
        void update();
    }

    /**
     * Synchronized, and both flags are volatile, so the recording thread sees the change at its
     * next loop check, once the read in progress returns.
     */
    public synchronized void stopRecording() {
        LogUtil.e("","==================stop===========================");
        isRecording = false;
        isRun = false;
    }
}
