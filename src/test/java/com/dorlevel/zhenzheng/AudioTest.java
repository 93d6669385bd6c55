package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.record.RecordActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** J23 record audio, J29 play a recording. */
public class AudioTest extends AppTestBase {
    /** bytes the recorder asks for per read: the shadow's minimum buffer for 44.1 kHz 16-bit mono */
    static final int READ = 22050;
    /** loud reads the microphone gives before it falls silent */
    static final int LOUD = 4;

    final AtomicInteger mReads = new AtomicInteger();

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putBoolen(app, AppConfig.SP_KEY_IS_FIRST_START, false);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system binds services for real (onBind, onUnbind), as a phone does
        System.setProperty("robolectric.bindRealServices", "true");
        // the microphone: a blocking read that delivers in real time, LOUD buffers of a ±6000 square wave, then silence
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    return 0;
                }
                boolean loud = mReads.incrementAndGet() <= LOUD;
                for (int i = 0; i < sizeInBytes / 2; i++) {
                    short s = (short) (loud ? (i / 50 % 2 == 0 ? 6000 : -6000) : 0);
                    audioData[offsetInBytes + 2 * i] = (byte) s;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void noRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** lines the view draws onto a canvas */
    static int linesDrawn(View v) {
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c).getLinePaintHistoryCount();
    }

    @Test
    public void recordAudioFromHome() throws Exception {
        Activity main = launch().get();
        main.findViewById(R.id.quick_audio).performClick();
        Activity record = next(main).get();
        assertTrue(record instanceof RecordActivity);
        waitUntil(() -> true);

        record.findViewById(R.id.imgV_video_record).performClick();
        // the decibel figure and the FFT bars follow the microphone
        waitUntil(() -> text(record, R.id.tv_record_volume).equals("62"));
        assertTrue(linesDrawn(record.findViewById(R.id.visualizerView1)) > 0);
        assertTrue(linesDrawn(record.findViewById(R.id.visualizerView2)) > 0);
        // silence reads as 0 once every loud buffer has been measured
        waitUntil(() -> mReads.get() > LOUD && text(record, R.id.tv_record_volume).equals("0"));

        record.findViewById(R.id.imgV_video_record).performClick();
        waitUntil(record::isFinishing);
        Activity list = next(record).get();
        assertTrue(list instanceof RecordFileActivity);

        DbUtils db = DbUtils.create(list, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        List<DBFileEntity> rows = db.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "mp3"));
        assertEquals(1, rows.size());
        DBFileEntity row = rows.get(0);
        assertTrue(row.getName().startsWith("录音存证"));
        // 10·log10(1024·6000² / 22050) = 62, stored as 62 - 10, once per loud buffer
        assertEquals("52@52@52@52", row.getFenbei());
        assertEquals(62, SPUtil.getInt(list, row.getSize() + row.getCreattime(), 0));

        // the raw PCM became a 44.1 kHz mono 16-bit WAV named .mp3
        File wav = new File(ZZApplication.getRecordFolder() + row.getFid() + ".mp3");
        byte[] w = Files.readAllBytes(wav.toPath());
        assertEquals(String.valueOf(w.length), row.getSize());
        assertEquals("RIFF", new String(w, 0, 4, "US-ASCII"));
        assertEquals(44100, (w[24] & 0xFF) | (w[25] & 0xFF) << 8 | (w[26] & 0xFF) << 16);
        assertEquals(1, w[22]);
        assertEquals(16, w[34]);
        assertEquals(44 + READ * mReads.get(), w.length);
        assertEquals((byte) 6000, w[44]);
        assertEquals((byte) (6000 >> 8), w[45]);
        assertFalse(new File(ZZApplication.getRecordFolder() + "audiorecordtest.raw").exists());

        // the record list shows it
        ListView listView = (ListView) list.findViewById(R.id.listV_file_list_local);
        assertEquals(1, listView.getAdapter().getCount());
    }
}
