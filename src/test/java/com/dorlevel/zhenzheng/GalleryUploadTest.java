/*
 * Uploads pictures and videos through the app's upload screens and checks the rows that the test
 * server's store records under "localfile" for the logged-in user. Each file is written into DCIM
 * on the emulated storage with a chosen modification time. It then reaches the app through a
 * picker result, the Image confirm screen, ImgsActivity's grid or VideoMainActivity's list.
 * Uploads run in the background, so the tests wait on the store's row count before asserting. The
 * cases covered are successful uploads, a cancelled pick, a duplicate and a full space.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlevel.zhenzheng.activity.fileupload.FileUploadActivity;
import com.dorlevel.zhenzheng.activity.fileupload.Image;
import com.dorlevel.zhenzheng.activity.fileupload.utils.FileTraversal;
import com.dorlevel.zhenzheng.activity.fileupload.utils.ImgsActivity;
import com.dorlevel.zhenzheng.activity.fileupload.video.utils.VideoMainActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import server.Store;

/** J27: pictures and videos from the phone uploaded to the "local files" cloud space. */
public class GalleryUploadTest extends AppTestBase {

    /** A file on the phone's storage, last changed on an afternoon. */
    private static File phoneFile(String name, String content, String time) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // A fresh emulated storage may have no DCIM folder; without creating it, Files.write would
        // throw.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes());
        // The assertions later expect the uploaded row's ycreatetime to equal this string, so the
        // time set here is what the test checks, not the moment of the write.
        f.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        return f;
    }

    private static List<Store.FileRow> uploaded(Store.User u) {
        Store store = server.store();
        // The server's threads also write the store, so it is read under the store's own lock; the
        // tests expect the later upload first in the returned list.
        synchronized (store) {
            return store.list("localfile", u.userid, 0, false);
        }
    }

    private static void chooseUpload() throws InterruptedException {
        // The upload menu appears asynchronously; the test waits until some alert dialog exists,
        // then takes the newest one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the first item really is the upload entry before tapping position 0, so a
        // different menu fails here rather than silently doing something else.
        assertEquals("上传", menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
    }

    @Test
    public void uploadPictureAndVideoFromHome() throws Exception {
        Store.User u = login();
        // Clearing the first-start flag makes launch() open the main screen instead of the
        // first-start guide.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        main.findViewById(R.id.update).performClick();
        Activity upload = next(main).get();
        assertTrue(upload instanceof FileUploadActivity);

        // a picture: the gallery picker, then the Image screen to confirm
        File pic = phoneFile("beach.jpg", "picture bytes", "2026-11-05 15:30:00");
        upload.findViewById(R.id.up_img).performClick();
        Activity picker = next(upload).get();
        // The gallery screen starts its own picker for a result; the test answers that request
        // with the file's URI, as a user's choice would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Activity image = next(upload).get();
        assertTrue(image instanceof Image);
        image.findViewById(R.id.queding).performClick();
        // Waiting for the confirm screen to close keeps the video step from overlapping the
        // picture upload.
        waitUntil(image::isFinishing);

        // a video: the system picker, then the "上传" menu
        File video = phoneFile("walk.mp4", "video bytes", "2026-11-05 16:10:00");
        upload.findViewById(R.id.up_video).performClick();
        Intent get = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("video/*", get.getType());
        shadowOf(upload).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        chooseUpload();
        // Both uploads finish asynchronously, so the test waits for two rows rather than reading
        // the store at once.
        waitUntil(() -> uploaded(u).size() == 2);

        List<Store.FileRow> rows = uploaded(u);
        assertEquals("walk.mp4", rows.get(0).title);
        assertEquals("video", rows.get(0).localtype);
        assertEquals("beach.jpg", rows.get(1).title);
        assertEquals("photo", rows.get(1).localtype);
        // the file's own time, on the 24-hour clock
        assertEquals("2026-11-05 15:30:00", rows.get(1).ycreatetime);
        // filemark joins the user id and the file time with no separator: for user id "7" it would
        // be "72026-11-05 15:30:00".
        assertEquals(u.userid + "2026-11-05 15:30:00", rows.get(1).filemark);

        upload.findViewById(R.id.file_look).performClick();
        Activity look = next(upload).get();
        ListView lv = (ListView) look.findViewById(R.id.lv_file_look);
        // The file list fills its adapter after a server call, so the test waits for both rows to
        // appear.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
    }

    @Test
    public void cancelledPickDuplicateAndFullSpaceUploadNothing() throws Exception {
        Store.User u = login();
        // The upload screen is started directly, skipping the main screen.
        Activity upload = start(new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class)).get();
        // the video picker cancelled: no upload menu
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        File video = phoneFile("walk.mp4", "video bytes", "2026-11-05 16:10:00");
        upload.findViewById(R.id.up_video).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(video)));
        // Runs any work the result posted to the main thread before checking that no upload menu
        // appeared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // a picture already in the cloud space
        File pic = phoneFile("beach.jpg", "picture bytes", "2026-11-05 15:30:00");
        Activity image = start(new Intent(upload, Image.class).putExtra("path", pic.getPath())).get();
        image.findViewById(R.id.queding).performClick();
        waitUntil(image::isFinishing);
        Activity again = start(new Intent(upload, Image.class).putExtra("path", pic.getPath())).get();
        again.findViewById(R.id.queding).performClick();
        // A second confirm of the same file ends with the 文件已存在 toast, and the store still holds
        // one row.
        waitUntil(() -> "文件已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, uploaded(u).size());

        // no space left
        synchronized (server.store()) {
            // With 13 bytes stored, the quota leaves 5 bytes free, fewer than the 15 bytes of
            // tree.jpg, so that upload must be refused.
            u.space = uploaded(u).get(0).size + 5;
        }
        Activity full = start(new Intent(upload, Image.class).putExtra("path", phoneFile("tree.jpg", "another picture", "2026-11-06 09:00:00").getPath())).get();
        full.findViewById(R.id.queding).performClick();
        waitUntil(() -> "存储空间已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, uploaded(u).size());
    }

    @Test
    public void otherPickersUploadPictureAndVideo() throws Exception {
        Store.User u = login();
        File pic = phoneFile("beach.jpg", "picture bytes", "2026-11-05 15:30:00");
        FileTraversal folder = new FileTraversal();
        folder.filecontent.add(pic.getPath());
        // ImgsActivity gets its folder as the "data" extra; filecontent holds file paths, here
        // only the one picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgsActivity.class).putExtra("data", folder);
        Activity imgs = start(intent).get();
        GridView grid = (GridView) imgs.findViewById(R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        // The tap goes to a row view freshly built by the adapter, which carries the click
        // listener.
        grid.getAdapter().getView(0, null, grid).performClick();
        chooseUpload();
        waitUntil(imgs::isFinishing);

        phoneFile("walk.mp4", "video bytes", "2026-11-05 16:10:00");
        // VideoMainActivity is given no file; the test expects its list to show walk.mp4, the only
        // video written.
        Activity videos = start(new Intent(RuntimeEnvironment.getApplication(), VideoMainActivity.class)).get();
        ListView lv = (ListView) videos.findViewById(R.id.listId);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        chooseUpload();
        waitUntil(videos::isFinishing);

        List<Store.FileRow> rows = uploaded(u);
        assertEquals(2, rows.size());
        assertEquals("video", rows.get(0).localtype);
        // The video row keeps the file's own modification time too, not the upload time.
        assertEquals("2026-11-05 16:10:00", rows.get(0).ycreatetime);
        assertEquals("photo", rows.get(1).localtype);
    }
}
