/*
 * Drives photo and video capture from the home tiles, the file lists and the in-app recorder, plus
 * the pull-down shortcut and the paths where nothing may be saved. Each test checks the rows the
 * app writes to its local xUtils database. The tests play the camera app themselves: takePicture
 * and recordVideo pop the intent the activity started, write bytes where the app expects a file,
 * and feed back a result. MediaProvider, registered under the media store authority, maps Uris to
 * paths through a static list that home() clears before every launch. rows(), sha1() and write()
 * let tests compare each row's size and hash with the exact bytes written.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.activity.photo.PhotoActivity;
import com.dorlevel.zhenzheng.activity.video.VideoActivity;
import com.dorlevel.zhenzheng.activity.video.VideoFileActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.androidrecording.video.AdaptiveSurfaceView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J21 photo, J22 video, J3 pull-down shortcut: the camera is Robolectric's, the rows land in the local database. */
public class CaptureTest extends AppTestBase {

    /** The phone's media store: files the camera's pictures (file:// outputs of an old app are scanned into it) and videos. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A path's index in this list is the id at the end of the Uri add() returned, for example
         * media/0 for the first path, so path() can map any such Uri back.
         */
        static final List<String> sFiles = new ArrayList<>();
        /**
         * When set, every query returns an empty cursor, as though the store had no row for the
         * Uri.
         */
        static boolean sEmpty;

        /**
         * Appends the path and returns a Uri ending in its index. kind is "file" for scanned
         * outputs and "video" for camera clips.
         */
        static Uri add(String kind, String path) {
            sFiles.add(path);
            return Uri.parse("content://media/external/" + kind + "/media/" + (sFiles.size() - 1));
        }

        /**
         * The reverse of add(). A last segment that is not a number, or is out of range, throws.
         */
        static String path(Uri uri) {
            return sFiles.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // A "scan_file" call registers arg as a path and returns its new Uri under
            // EXTRA_STREAM; any other method gets an empty bundle. takePicture later resolves the
            // app's EXTRA_OUTPUT through this mapping.
            if ("scan_file".equals(method)) {
                out.putParcelable(Intent.EXTRA_STREAM, add("file", arg));
            }
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds a single _id/_data row from the Uri alone; the projection, selection and sort
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA});
            if (!sEmpty) {
                cursor.addRow(new Object[]{uri.getLastPathSegment(), path(uri)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not needed, so insert, delete and update do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A phone that has run the app before: straight to the tabs. */
    private static Activity home() throws Exception {
        // The static list and flag outlive each test, so they are reset before the provider is
        // registered again.
        MediaProvider.sFiles.clear();
        MediaProvider.sEmpty = false;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // With the first start already done, launch() must land on MainActivity, which the
        // assertion below checks.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** The camera app writes the picture where EXTRA_OUTPUT points and answers RESULT_OK. */
    private static byte[] takePicture(Activity from, String content) throws Exception {
        // Takes the intent the activity started last, which must be an image capture.
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri came from MediaProvider, so path() gives the file to fill. The bytes are
        // returned for hash and size checks.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = write(MediaProvider.path(out), content);
        // RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT answers. Idling lets the
        // app save the row.
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return jpeg;
    }

    /** The camera app records a clip in its own folder, files it in the media store and returns its Uri. */
    private static byte[] recordVideo(Activity from, String content) throws Exception {
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The clip gets a unique nanoTime name in DCIM, outside the app's folders, so a test can
        // check that the app copies it and deletes the original.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        String path = new File(dcim, "VID_" + System.nanoTime() + ".mp4").getPath();
        byte[] clip = write(path, content);
        // The clip's media-store Uri is returned as the result data, and the app resolves it
        // through query().
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(MediaProvider.add("video", path)));
        idle();
        return clip;
    }

    private static byte[] write(String path, String content) throws Exception {
        // Writes UTF-8 bytes, replacing any existing file, and returns them so callers know the
        // exact size and hash.
        byte[] bytes = content.getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
        return bytes;
    }

    private static String sha1(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lower-case hex, two digits per byte, giving 40 characters for SHA-1, the form compared
        // with the row's hash.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static List<DBFileEntity> rows(String suffix) throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        // Only rows with the given suffix, ordered by fid ascending, so get(0) is the earliest
        // capture.
        return db.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", suffix).orderBy("fid", false));
    }

    private static ListView localList(Activity list) {
        // Idles first so the adapter includes rows saved just before.
        idle();
        return (ListView) list.findViewById(R.id.listV_file_list_local);
    }

    private static String rowName(ListView listView, int position) {
        // Builds a fresh row view from the adapter rather than reading an on-screen child, so it
        // works before the list has laid out.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.txtV_photo_name)).getText().toString();
    }

    /** The phone's geocoder, with the street of the place the phone is at. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address street = new Address(Locale.CHINA);
            street.setAddressLine(0, "北京市海淀区中关村大街2号");
            return Arrays.asList(street);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void takePhotoFromHomeAndPhotoList() throws Exception {
        // Coarse location is granted and fix() is called before capture, so the photo row can
        // carry the geocoded street.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(39.9610, 116.2995);
        Activity main = home();
        main.findViewById(R.id.quick_pic).performClick();
        byte[] jpeg = takePicture(main, "first picture");

        List<DBFileEntity> photos = rows("jpg");
        assertEquals(1, photos.size());
        DBFileEntity row = photos.get(0);
        assertTrue(row.getName().startsWith("照片存证"));
        // Size is kept as the decimal string of the byte count: "first picture" is 13 UTF-8 bytes,
        // so the expected size is "13".
        assertEquals(String.valueOf(jpeg.length), row.getSize());
        assertEquals(sha1(jpeg), row.getHash());
        assertEquals("北京市海淀区中关村大街2号", row.getAddress());
        // fid and creation time hold the same value.
        assertEquals(row.getFid(), row.getCreattime());
        assertEquals("照片已保存", ShadowToast.getTextOfLatestToast());

        // After the save the app opens the photo list.
        Activity photoList = next(main).get();
        assertTrue(photoList instanceof PhotoActivity);
        ListView listView = localList(photoList);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(row.getName(), rowName(listView, 0));

        // the local tab's own button takes the next one, and the list shows both
        photoList.findViewById(R.id.txtV_button).performClick();
        byte[] second = takePicture(photoList, "second picture, longer");
        photos = rows("jpg");
        assertEquals(2, photos.size());
        assertEquals(sha1(second), photos.get(1).getHash());
        // The photo is stored in the photo folder as <fid>.jpg.
        assertTrue(new File(ZZApplication.getPhotoFolder() + photos.get(1).getFid() + ".jpg").exists());
        assertEquals(2, localList(photoList).getAdapter().getCount());
    }

    @Test
    public void recordVideoFromHomeListAndRecorder() throws Exception {
        Activity main = home();
        main.findViewById(R.id.quick_video).performClick();
        byte[] clip = recordVideo(main, "first clip");
        String original = MediaProvider.sFiles.get(0);

        // Videos are filed under suffix 3gp even though the camera wrote an .mp4 name.
        List<DBFileEntity> videos = rows("3gp");
        assertEquals(1, videos.size());
        DBFileEntity row = videos.get(0);
        assertTrue(row.getName().startsWith("录像存证"));
        assertEquals(String.valueOf(clip.length), row.getSize());
        assertEquals(sha1(clip), row.getHash());
        // copied into the video folder, the camera's own file deleted
        assertEquals(clip.length, new File(ZZApplication.getVideoFolder() + row.getFid() + ".3gp").length());
        assertFalse(new File(original).exists());

        Activity videoList = next(main).get();
        assertTrue(videoList instanceof VideoFileActivity);
        assertEquals(row.getName(), rowName(localList(videoList), 0));

        videoList.findViewById(R.id.txtV_button).performClick();
        byte[] second = recordVideo(videoList, "second clip, longer");
        videos = rows("3gp");
        assertEquals(2, videos.size());
        assertEquals(sha1(second), videos.get(1).getHash());
        assertEquals(2, localList(videoList).getAdapter().getCount());

        // the in-app recorder: the camera's preview comes up on the surface, tap record, tap again, name it
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity recorder = start(new Intent(main, VideoActivity.class)).get();
        AdaptiveSurfaceView surface = (AdaptiveSurfaceView) recorder.findViewById(R.id.playVideoView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Fires surfaceCreated by hand, over a copy of the callback list, so the recorder starts
        // its preview and the loop survives callbacks that change the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        recorder.findViewById(R.id.imgV_video_record).performClick();
        // Reads the recorder's MediaRecorder by reflection through recordingManager.mRecorder, so
        // these field names must match the app's.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "recordingManager"), "mRecorder");
        ShadowMediaRecorder device = shadowOf(mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, device.getState());
        // Writes bytes to the output path the app gave the recorder, so the saved row's hash and
        // size can be checked.
        byte[] own = write(device.getOutputPath(), "recorded in the app");
        recorder.findViewById(R.id.imgV_video_record).performClick();
        // The second tap stops the recording and asks for a name in a dialog whose view is an
        // EditText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("门口录像");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        videos = rows("3gp");
        assertEquals(3, videos.size());
        // The third row in fid order is the in-app recording, saved under the typed name.
        row = videos.get(2);
        assertEquals("门口录像", row.getName());
        assertEquals(sha1(own), row.getHash());
        // the list plays, uploads and deletes <fid>.3gp: that file is the recording
        assertEquals(own.length, new File(ZZApplication.getVideoFolder() + row.getFid() + ".3gp").length());
    }

    /** Pulls the old home down as a finger does. */
    private static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y=20, makes 20 moves in 40-pixel
        // steps down to y=800, then lifts.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 800, 0));
        // 1500 ms of phone time lets the release animation run to its end.
        play(1500);
    }

    /** Runs the main looper for ms of phone time with its clock moving on meanwhile: the pull's scroll animation reposts itself until its time is up. */
    private static void play(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Advances the clock 5 ms at a time, 300 steps for 1500 ms, and after each step runs up to
        // 100 pending tasks. The cap stops a task that reposts itself at once from spinning
        // forever.
        for (long t = 0; t < ms; t += 5) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    @Test
    public void pullDownAsksOnceThenRunsTheChoice() throws Exception {
        Activity main = home();
        main.findViewById(R.id.radioBtn_main_quick).performClick();
        idle();
        View frame = main.findViewById(R.id.store_house_ptr_frame);

        pull(frame);
        // The first pull asks which capture to run. The negative button picks the photo here, and
        // the choice is stored as "jpg".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("录像", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("录音", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("jpg", SPUtil.getString(main, "pullDownShortcut", ""));
        byte[] jpeg = takePicture(main, "pulled picture");
        List<DBFileEntity> photos = rows("jpg");
        assertEquals(1, photos.size());
        assertEquals(sha1(jpeg), photos.get(0).getHash());

        // later pulls go straight to the remembered capture
        pull(frame);
        // The second pull makes no new dialog: the latest is still the first one, now dismissed,
        // and the camera opens directly.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        takePicture(main, "second pull");
        assertEquals(2, rows("jpg").size());
    }

    /** Takes CAMERA from the permissions the package holds. */
    private static void denyCamera() {
        // Drops CAMERA from the package's requested permissions and clears the flags. The rest of
        // the test then expects the denial hint and no camera intent.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> held = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        held.remove(Manifest.permission.CAMERA);
        info.requestedPermissions = held.toArray(new String[0]);
        info.requestedPermissionsFlags = null;
    }

    @Test
    public void cancelledEmptyOrDeniedCaptureSavesNothing() throws Exception {
        Activity main = home();
        // the user backs out of the camera
        main.findViewById(R.id.quick_pic).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        // A cancelled camera saves nothing and opens no list.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(rows("jpg").isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the camera app answers with a Uri the media store has no row for
        MediaProvider.sEmpty = true;
        main.findViewById(R.id.quick_video).performClick();
        recordVideo(main, "lost clip");
        assertTrue(rows("3gp").isEmpty());
        // Even with no row saved, the video list still opens.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("VideoFileActivity"));

        // no camera permission: the hint, and no camera
        denyCamera();
        main.findViewById(R.id.quick_pic).performClick();
        assertEquals("相机功能未开启，请在设置中进行权限许可", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        Activity photoList = start(new Intent(main, PhotoActivity.class).putExtra("naviTitle", R.string.title_photo)).get();
        // Clears earlier toasts so the next check proves the list's own button raised the hint.
        ShadowToast.reset();
        photoList.findViewById(R.id.txtV_button).performClick();
        assertEquals("相机功能未开启，请在设置中进行权限许可", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photoList).getNextStartedActivity());
    }
}
