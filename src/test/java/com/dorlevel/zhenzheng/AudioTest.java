/*
 * Drives the recording and playback screens end to end under Robolectric. A fake microphone feeds
 * a timed square wave and then silence, and the tests check the volume readout, the drawn bars,
 * the stored DB row and the WAV file. Helpers build fixtures: a silent WAV, a local recording's
 * file and DB row, and a cloud tape in the replacement server's store. device() runs before each
 * test to grant permissions, switch on real service binding and install the source; noDevices()
 * clears those global settings afterwards.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.record.ObservableScrollView;
import com.dorlevel.zhenzheng.activity.record.PlayRecord;
import com.dorlevel.zhenzheng.activity.record.RecordActivity;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.activity.record.RecordPlayAudioActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.Store;
import simplesound.pcm.PcmAudioHelper;
import simplesound.pcm.WavAudioFormat;

/** J23 record audio, J29 play a recording. */
public class AudioTest extends AppTestBase {
    /** bytes the recorder asks for per read: the shadow's minimum buffer for 44.1 kHz 16-bit mono */
    static final int READ = 22050;
    /** loud reads the microphone gives before it falls silent */
    static final int LOUD = 4;

    /**
     * Counts every microphone read since device(); the recorder's thread increments it while the
     * test thread reads it, hence the atomic.
     */
    final AtomicInteger mReads = new AtomicInteger();
    /** the media player made last */
    MediaPlayer mPlayer;

    /**
     * Marks the first start as done, so the launch in each test lands on a screen holding the home
     * buttons with no guide in between.
     */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putBoolen(app, AppConfig.SP_KEY_IS_FIRST_START, false);
        // Granted up front so recording and writing the files reach the code under test rather
        // than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system binds services for real (onBind, onUnbind), as a phone does
        System.setProperty("robolectric.bindRealServices", "true");
        // the microphone: a read blocks until the audio is there (real time), LOUD buffers of a ±6000 square wave, then silence
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // 88200 bytes make one second at 44.1 kHz 16-bit mono, so a READ-sized request
                    // of 22050 bytes sleeps 250 ms, as a real microphone would block.
                    Thread.sleep(sizeInBytes * 1000L / 88200);
                } catch (InterruptedException e) {
                    // An interrupted read, as when recording stops, returns no bytes.
                    return 0;
                }
                // Reads 1 to LOUD (1 to 4) carry the wave; read 5 and every later one is silence.
                boolean loud = mReads.incrementAndGet() <= LOUD;
                for (int i = 0; i < sizeInBytes / 2; i++) {
                    // Square wave of 50 samples at +6000 then 50 at −6000, so sample 0 is +6000.
                    short s = (short) (loud ? (i / 50 % 2 == 0 ? 6000 : -6000) : 0);
                    // 16-bit PCM is little-endian: low byte first, then the high byte.
                    audioData[offsetInBytes + 2 * i] = (byte) s;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void noDevices() {
        // Cleared so later test classes get Robolectric's default binding and no fake microphone.
        System.clearProperty("robolectric.bindRealServices");
        ShadowAudioRecord.clearSource();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** lines the view draws onto a canvas */
    static int linesDrawn(View v) {
        // At least 1×1, since createBitmap rejects a zero size for a view not yet laid out.
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(c);
        // Counts the line calls the shadow canvas recorded, not the pixels.
        return shadowOf(c).getLinePaintHistoryCount();
    }

    @Test
    public void recordAudioFromHome() throws Exception {
        // The launcher lands directly on the home screen because device() cleared the first-start
        // flag.
        Activity main = launch().get();
        main.findViewById(R.id.quick_audio).performClick();
        Activity record = next(main).get();
        assertTrue(record instanceof RecordActivity);
        // the service binds
        shadowOf(Looper.getMainLooper()).idle();

        // The first click starts recording; the same button stops it further down.
        record.findViewById(R.id.imgV_video_record).performClick();
        // the decibel figure and the FFT bars follow the microphone
        waitUntil(() -> text(record, R.id.tv_record_volume).equals("62"));
        // Both FFT views must have drawn at least one line from the loud buffers.
        assertTrue(linesDrawn(record.findViewById(R.id.visualizerView1)) > 0);
        assertTrue(linesDrawn(record.findViewById(R.id.visualizerView2)) > 0);
        // silence reads as 0 once every loud buffer has been measured
        waitUntil(() -> mReads.get() > LOUD && text(record, R.id.tv_record_volume).equals("0"));

        // The second click stops recording; the screen finishes and starts the recording list.
        record.findViewById(R.id.imgV_video_record).performClick();
        waitUntil(record::isFinishing);
        Activity list = next(record).get();
        assertTrue(list instanceof RecordFileActivity);

        DbUtils db = DbUtils.create(list, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        List<DBFileEntity> rows = db.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", "mp3"));
        // Exactly one mp3 row: the recording just made.
        assertEquals(1, rows.size());
        DBFileEntity row = rows.get(0);
        assertTrue(row.getName().startsWith("录音存证"));
        // 10·log10(1024·6000² / 22050) = 62, stored as 62 - 10, once per loud buffer
        assertEquals("52@52@52@52", row.getFenbei());
        // The figure kept under the key size + creattime is the measured 62, without the −10
        // applied to the stored per-buffer values.
        assertEquals(62, SPUtil.getInt(list, row.getSize() + row.getCreattime(), 0));

        // the raw PCM became a 44.1 kHz mono 16-bit WAV named .mp3
        File wav = new File(ZZApplication.getRecordFolder() + row.getFid() + ".mp3");
        // The file's byte length must match the size string stored in the row.
        byte[] w = Files.readAllBytes(wav.toPath());
        assertEquals(String.valueOf(w.length), row.getSize());
        // Standard WAV header offsets: bytes 24–26 hold the sample rate little-endian, byte 22 the
        // channel count, byte 34 the bits per sample.
        assertEquals("RIFF", new String(w, 0, 4, "US-ASCII"));
        assertEquals(44100, (w[24] & 0xFF) | (w[25] & 0xFF) << 8 | (w[26] & 0xFF) << 16);
        assertEquals(1, w[22]);
        assertEquals(16, w[34]);
        // 44 header bytes plus 22050 bytes for every read, silent reads made before the stop
        // included, so no buffer was dropped.
        assertEquals(44 + READ * mReads.get(), w.length);
        // The first sample, +6000, is 0x1770, so the data starts with 0x70 then 0x17.
        assertEquals((byte) 6000, w[44]);
        assertEquals((byte) (6000 >> 8), w[45]);
        // The raw PCM file is removed once it has been converted.
        assertFalse(new File(ZZApplication.getRecordFolder() + "audiorecordtest.raw").exists());

        // the record list shows it
        ListView listView = (ListView) list.findViewById(R.id.listV_file_list_local);
        assertEquals(1, listView.getAdapter().getCount());
    }

    /** a WAV file of the given seconds of silence (44.1 kHz mono 16-bit) */
    static byte[] wav(int seconds) throws Exception {
        // Temporary files, so fixtures never touch the app's folders.
        File raw = File.createTempFile("pcm", ".raw");
        File out = File.createTempFile("pcm", ".wav");
        // 88200 zero bytes per second of 44.1 kHz 16-bit mono; one second plus the 44-byte header
        // gives 88244 bytes.
        Files.write(raw.toPath(), new byte[88200 * seconds]);
        PcmAudioHelper.convertRawToWav(WavAudioFormat.mono16Bit(44100), raw, out);
        return Files.readAllBytes(out.toPath());
    }

    /** a recording as J23 leaves it: the file under record/ and its DB row */
    static DBFileEntity recording(String fid, String fenbei) throws Exception {
        // Written under the record folder as fid + ".mp3", the same path the player is checked
        // against later.
        Files.write(new File(ZZApplication.getRecordFolder() + fid + ".mp3").toPath(), wav(1));
        DBFileEntity e = new DBFileEntity();
        e.setFid(fid);
        // The creation time reuses the fid string, so fid and creattime match.
        e.setCreattime(fid);
        e.setName("录音存证" + fid);
        e.setSuffix("mp3");
        // 88244 is the length wav(1) returns: 88200 data bytes plus the header.
        e.setSize("88244");
        e.setIsshow(1);
        e.setFenbei(fenbei);
        e.setRemark("");
        e.setPlayremark("");
        e.setRecordtime("00:01");
        e.setAddress("");
        Application app = RuntimeEnvironment.getApplication();
        DbUtils.create(app, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]).saveBindingId(e);
        return e;
    }

    /** the lines a view draws */
    static ShadowCanvas drawn(View v) {
        // A small bitmap is enough because callers read the recorded line calls, not the pixels.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    /** a recording the user uploaded earlier (J30), as the server keeps it */
    static Store.FileRow cloudTape(Store.User u, String dBArr) throws Exception {
        Store store = server.store();
        Store.FileRow f = new Store.FileRow();
        // The store is locked here, as in newUser and the later playremark check, while the row is
        // built and added.
        synchronized (store) {
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = "tape";
            f.ext = f.oExt = "mp3";
            f.title = "录音存证 云端";
            f.dBArr = dBArr;
            f.createtime = "2026-12-01 10:00:00";
            // The same path becomes the upload file below and the tail of the URL the cloud player
            // is given.
            f.path = "tape/" + u.userid + "/" + f.id + ".mp3";
            byte[] w = wav(1);
            // The size is the real file length, 88244 for one second.
            f.size = w.length;
            File file = new File(server.dataDir(), "uploads/" + f.path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), w);
            store.files("tape").put(f.id, f);
        }
        return f;
    }

    static void remark(Activity play, String text) throws Exception {
        // The first child of linear2 is the remark bubble; a long click on it opens the edit
        // screen.
        TextView bubble = (TextView) ((ViewGroup) play.findViewById(R.id.linear2)).getChildAt(0);
        bubble.performLongClick();
        Activity change = next(play).get();
        ((EditText) change.findViewById(R.id.edit_content)).setText(text);
        change.findViewById(R.id.wancheng).performClick();
        // Lets the edit screen's result reach the play screen before callers check the bubble.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playRecordingAndRemark() throws Exception {
        // the player reports 20 s for what it is given
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        // Keeps the last MediaPlayer created, so the call-recording player can be found after its
        // screen makes it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        recording("1700000000000", "52@40@30");
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.RY, false);
        // Logs in first so the tape belongs to the logged-in user and shows in the cloud list.
        Store.FileRow tape = cloudTape(login(), "60@50");

        Activity main = launch().get();
        main.findViewById(R.id.audio).performClick();
        Activity list = next(main).get();
        ListView listView = (ListView) list.findViewById(R.id.listV_file_list_local);
        // One row only: the cloud tape sits on the other tab.
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Activity play = next(list).get();
        assertTrue(play instanceof PlayRecord);

        // the waveform: after the first time tick, half of each stored decibel value either side of x = 350
        ShadowCanvas wave = drawn(((ViewGroup) play.findViewById(R.id.linear)).getChildAt(0));
        assertEquals(350 - 26, wave.getDrawnLine(1).startX, 0);
        assertEquals(350 + 26, wave.getDrawnLine(1).stopX, 0);
        // Values 40 and 30 halve to 20 and 15.
        assertEquals(350 - 20, wave.getDrawnLine(2).startX, 0);
        assertEquals(350 - 15, wave.getDrawnLine(3).startX, 0);
        // one line per 20 ms of the 20 s, plus the time ticks
        assertEquals(1000 + 20, wave.getLinePaintHistoryCount());

        ObservableScrollView scroll = (ObservableScrollView) play.findViewById(R.id.root);
        MediaPlayer player = scroll.getMediaPlayer();
        // A local recording plays from its file path.
        assertEquals(DataSource.toDataSource(ZZApplication.getRecordFolder() + "1700000000000.mp3"), shadowOf(player).getDataSource());
        // forward and rewind: 10 s, 1000 px
        play.findViewById(R.id.kuaijin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, scroll.getScrollY());
        assertEquals("00:00:10", text(play, R.id.change_time));
        play.findViewById(R.id.houtui).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scroll.getScrollY());
        assertEquals("00:00:00", text(play, R.id.change_time));
        // Forward again so playback starts from 10 s.
        play.findViewById(R.id.kuaijin).performClick();
        // play from there: the audio starts at 10 s and the waveform scrolls with it
        play.findViewById(R.id.button).performClick();
        waitUntil(player::isPlaying);
        assertTrue(player.getCurrentPosition() >= 10_000);
        // Beyond 1050 px means more than half a second has played past the 10 s mark.
        waitUntil(() -> scroll.getScrollY() > 1050);
        // pause
        play.findViewById(R.id.button).performClick();
        waitUntil(() -> !player.isPlaying());

        // the playback remark of a local recording goes into its DB row
        remark(play, "第三秒有人说话");
        assertEquals("第三秒有人说话", ((TextView) ((ViewGroup) play.findViewById(R.id.linear2)).getChildAt(0)).getText().toString());
        DbUtils db = DbUtils.create(play, ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        // The remark must also reach the recording's DB row, not just the bubble.
        assertEquals("第三秒有人说话", ((DBFileEntity) db.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", "1700000000000"))).getPlayremark());
        play.finish();

        // a cloud recording: played from its URL, the remark stored at the server
        list.findViewById(R.id.radioBtn_file_list_2).performClick();
        ListView cloud = (ListView) list.findViewById(R.id.listV_file_list_could);
        waitUntil(() -> cloud.getAdapter() != null && cloud.getAdapter().getCount() == 1);
        cloud.performItemClick(cloud.getChildAt(0), 0, 0);
        Activity cloudPlay = next(list).get();
        MediaPlayer cloudPlayer = ((ObservableScrollView) cloudPlay.findViewById(R.id.root)).getMediaPlayer();
        // A cloud recording plays from the server URL built from its stored path.
        assertEquals("http://www.app-server.example/uploads/" + tape.path, shadowOf(cloudPlayer).getSourceUri().toString());
        // The first stored value 60 halves to 30.
        assertEquals(350 - 30, drawn(((ViewGroup) cloudPlay.findViewById(R.id.linear)).getChildAt(0)).getDrawnLine(1).startX, 0);
        remark(cloudPlay, "云端备注");
        // Waits because the bubble changes only after the server has answered.
        waitUntil(() -> "云端备注".equals(((TextView) ((ViewGroup) cloudPlay.findViewById(R.id.linear2)).getChildAt(0)).getText().toString()));
        // Read under the store's lock, since the remark is stored on the very row object put into
        // the store.
        synchronized (server.store()) {
            assertEquals("云端备注", tape.playremark);
        }
        cloudPlay.finish();

        // call recordings on the phone (finished downloads, .wav and .mp3), not the .mp3 recording
        // above: the call list plays them with their bars
        Files.write(new File(ZZApplication.getCallFolder() + "1700000100000.wav").toPath(), wav(1));
        Files.write(new File(ZZApplication.getCallFolder() + "1700000200000.mp3").toPath(), wav(1));
        SPUtil.putBoolen(main, AppConfig.CY, false);
        main.findViewById(R.id.phone).performClick();
        Activity calls = next(main).get();
        ListView callList = (ListView) calls.findViewById(R.id.listV_file_list_local_call);
        // Both call files appear, and nothing from the record folder.
        assertEquals(2, callList.getAdapter().getCount());
        callList.performItemClick(callList.getChildAt(0), 0, 0);
        Activity audio = next(calls).get();
        assertTrue(audio instanceof RecordPlayAudioActivity);
        assertEquals(((DBFileEntity) callList.getAdapter().getItem(0)).getName(), text(audio, R.id.txtV_play_file_name));
        // The player starts without a click; mPlayer is the one the create listener caught.
        waitUntil(() -> mPlayer.isPlaying());
        // The first entry is the .wav file.
        assertEquals(DataSource.toDataSource(ZZApplication.getCallFolder() + "1700000100000.wav"), shadowOf(mPlayer).getDataSource());
        audio.findViewById(R.id.txtV_play_close).performClick();
        // The close control finishes the screen.
        assertTrue(audio.isFinishing());
    }

    @Test
    public void remarkWithForbiddenCharactersIsRefused() throws Exception {
        // 20 s duration, so the waveform and scroll work as in the test above.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        DBFileEntity e = recording("1700000000000", "52@40@30");
        e.setPlayremark("旧备注");
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        // Stores the old remark in the row before the play screen reads it.
        db.update(e, WhereBuilder.b("fid", "=", "1700000000000"));

        // a remark with forbidden characters is refused and the old one stays
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayRecord.class);
        // Started directly with the extras the list would pass, without going through the list.
        intent.putExtra("path", ZZApplication.getRecordFolder() + "1700000000000.mp3");
        intent.putExtra("type", "local");
        intent.putExtra("position", 0);
        Activity play = start(intent).get();
        TextView bubble = (TextView) ((ViewGroup) play.findViewById(R.id.linear2)).getChildAt(0);
        // The bubble shows the remark stored in the row.
        assertEquals("旧备注", bubble.getText().toString());
        bubble.performLongClick();
        Activity change = next(play).get();
        ((EditText) change.findViewById(R.id.edit_content)).setText("<script>");
        change.findViewById(R.id.wancheng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit screen refuses the text with this toast.
        assertEquals("不能输入特殊字符", ShadowToast.getTextOfLatestToast());
        // Refused input keeps the edit screen open.
        assertFalse(change.isFinishing());
        assertEquals("旧备注", bubble.getText().toString());
        // Neither the bubble nor the DB row changes.
        assertEquals("旧备注", ((DBFileEntity) db.findFirst(Selector.from(DBFileEntity.class).where("fid", "=", "1700000000000"))).getPlayremark());
    }
}
