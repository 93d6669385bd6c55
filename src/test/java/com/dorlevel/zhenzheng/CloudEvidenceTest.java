/*
 * Drives the app's cloud evidence screens under Robolectric against an in-process test server
 * whose Store the tests read and change directly. Static helpers seed that server by posting the
 * same multipart uploads the app's upload module sends, read back a user's cloud rows and shares
 * under the store's lock, and play list gestures. Each test logs in, opens a list from the home
 * tab and switches to its cloud tab. It then acts through row menus, dialogs and popups, and waits
 * until the server state and the list adapter both show the expected result. Row, menu and dialog
 * helpers come from LocalEvidenceTest.
 */
package com.dorlevel.zhenzheng;

import static com.dorlevel.zhenzheng.LocalEvidenceTest.answer;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.dialog;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.home;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.idle;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.menu;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.put;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.rows;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.sha1;
import static com.dorlevel.zhenzheng.LocalEvidenceTest.tapPopup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.LookWebSaveActivity;
import com.dorlevel.zhenzheng.activity.common.DownloadListActivity;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewVideoActivity;
import com.dorlevel.zhenzheng.activity.down_.DownloadManagerActivity;
import com.dorlevel.zhenzheng.activity.fileupload.LookFileActivity;
import com.dorlevel.zhenzheng.activity.record.PlayRecord;
import com.dorlevel.zhenzheng.application.ZZApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Store;

/** J30-J33: evidence in the cloud: upload, the cloud lists, download, share. */
public class CloudEvidenceTest extends AppTestBase {

    /**
     * Counter mixed into the default upload content, so repeated seeds never share the same bytes.
     * uploadRefusals shows that identical bytes make the app report the file as already existing.
     */
    private static int sSeed;

    /** A file the user put in the cloud earlier (from another phone): the module's upload, sent to the server. */
    static void uploaded(String kind, Store.User u, String title) throws Exception {
        // The default content is the kind, the counter and the nano time, encoded as UTF-8, for
        // example "tape 3 " followed by the time. The pre-increment means the first call uses 1.
        uploaded(kind, u, title, (kind + " " + (++sSeed) + " " + System.nanoTime()).getBytes("UTF-8"));
    }

    /**
     * Posts one multipart upload of the given kind for the user and asserts that the reply holds
     * the success text, so a refused seed fails the calling test at once.
     */
    static void uploaded(String kind, Store.User u, String title, byte[] bytes) throws Exception {
        // Only localfile uses a different form-field name, "file". Every other kind names its file
        // part after the kind, for example "photo".
        String field = kind.equals("localfile") ? "file" : kind;
        // Maps the kind to the server action: tape gives addtape, localfile gives addfile, and any
        // other kind gives "add" plus the kind, so video gives addvideo.
        String a = kind.equals("tape") ? "addtape" : kind.equals("localfile") ? "addfile" : "add" + kind;
        // The file name only fixes the stored extension: web is png, video is 3gp, tape is mp3,
        // and photo and localfile are jpg. downloadToThePhone later finds its local rows by jpg
        // and 3gp.
        String name = kind.equals("web") ? "p.png" : kind.equals("video") ? "v.3gp" : kind.equals("tape") ? "r.mp3" : "p.jpg";
        // The type and url fields are sent with the same fixed values for every kind. Only the
        // file part carries the caller's bytes.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userid", u.userid).addFormDataPart("title", title)
                .addFormDataPart("type", "photo").addFormDataPart("url", "http://news.example/a")
                .addFormDataPart(field, name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build();
        // A fresh OkHttpClient is built for each call. try-with-resources closes the response
        // after its body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://www.app-server.example/index.php?m=" + kind + "&c=app&a=" + a).post(body).build()).execute()) {
            assertTrue(r.body().string().contains("上传成功"));
        }
    }

    /**
     * Reads the user's top-level rows of one kind straight from the store; 0 is the folder id,
     * where FolderTest passes a folder's ctid instead. The tests treat index 0 as the most recent
     * upload.
     */
    static List<Store.FileRow> cloud(String kind, Store.User u) {
        Store store = server.store();
        // The tests take this same lock whenever they read or change the store, because the app's
        // requests reach it from other threads.
        synchronized (store) {
            return store.list(kind, u.userid, 0, false);
        }
    }

    /**
     * Collects the user's shares in the store's order, so index 0 is the first share made.
     * shareLinks both counts and indexes the result.
     */
    static List<Store.Share> shares(Store.User u) {
        List<Store.Share> l = new ArrayList<>();
        synchronized (server.store()) {
            for (Store.Share s : server.store().shares) if (s.userid.equals(u.userid)) l.add(s);
        }
        return l;
    }

    /** Opens a list from the home tab and turns to its cloud tab. */
    static ActivityController<? extends Activity> cloudTab(Activity main, int entry) throws Exception {
        main.findViewById(entry).performClick();
        // next gives the controller of the activity the click started. Callers keep it so they can
        // drive that activity's lifecycle later.
        ActivityController<? extends Activity> list = next(main);
        // The second radio button switches from the local list, which is shown first, to the cloud
        // list.
        list.get().findViewById(R.id.radioBtn_file_list_2).performClick();
        return list;
    }

    /**
     * Only returns once the adapter exists and holds exactly count rows, so a partly loaded list
     * is never handed back.
     */
    static ListView loaded(Activity a, int lvId, int count) throws Exception {
        ListView lv = (ListView) a.findViewById(lvId);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * getChildAt indexes laid-out children, not adapter positions, so callers idle after loading
     * before reading a row's name.
     */
    static String name(ListView lv, int row, int nameId) {
        return ((TextView) lv.getChildAt(row).findViewById(nameId)).getText().toString();
    }

    /** Pulls the list up past its end. */
    static void pullUp(View swipe) {
        // Every event shares one down time, as the events of one gesture must.
        long t = SystemClock.uptimeMillis();
        // The gesture starts in the centre of the view.
        float x = swipe.getWidth() / 2f, y = swipe.getHeight() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 60 pixels each drag upward 300 pixels in all. With the list already at its
        // end, this asks the layout for the next page.
        for (int i = 1; i <= 5; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        // The up event ends where the last move did, at y minus 300.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Runs the main-thread work the gesture queued, such as starting the load.
        idle();
    }

    /** The end of the pull-down gesture: the support layout's animation hands the refresh to its listener. */
    static void pullDown(View swipe) throws Exception {
        // Reads the private listener field of the support SwipeRefreshLayout by reflection and
        // calls it directly. The cast fails if the view passed is not such a layout.
        Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void uploadFromThePhone() throws Exception {
        // The recording's file name is a millisecond timestamp. The server turns it into the
        // filemark, prefixed by the user id, as the assertion below expects.
        File rec = put(ZZApplication.getRecordFolder() + "1425000000000.mp3", "a recording to keep");
        Activity main = home();
        Store.User u = login();
        main.findViewById(R.id.audio).performClick();
        Activity list = next(main).get();
        idle();
        // Opens row 0's info menu and picks upload.
        menu((ListView) list.findViewById(R.id.listV_file_list_local), 0, R.id.imgV_photo_info, R.id.upload);
        // The upload finishes off the main thread, so the test waits until the server holds
        // exactly one tape row.
        waitUntil(() -> cloud("tape", u).size() == 1);
        Store.FileRow f = cloud("tape", u).get(0);
        // The server keeps the file's hash, and its title is the name of the phone's local row.
        assertEquals(sha1(rec), f.sha1);
        assertEquals(u.userid + "1425000000000", f.filemark);
        assertEquals(rows("mp3").get(0).getName(), f.title);

        // The cloud tab must then list that one row under the same title.
        list.findViewById(R.id.radioBtn_file_list_2).performClick();
        ListView lv = loaded(list, R.id.listV_file_list_could, 1);
        idle();
        assertEquals(f.title, name(lv, 0, R.id.txtV_call_save_name));
    }

    /** The space check's refusals, the login the upload needs and a file gone from the phone. */
    @Test
    public void uploadRefusals() throws Exception {
        // The list shows the later timestamp first. So row 0 is the photo deleted below, and row 1
        // is the photo kept.
        File kept = put(ZZApplication.getPhotoFolder() + "1425000001000.jpg", "a photo");
        File gone = put(ZZApplication.getPhotoFolder() + "1425000002000.jpg", "another photo");
        Activity main = home();
        main.findViewById(R.id.pic).performClick();
        Activity list = next(main).get();
        idle();
        ListView lv = (ListView) list.findViewById(R.id.listV_file_list_local);
        menu(lv, 0, R.id.imgV_photo_info, R.id.upload);
        // Without a login the app refuses before any request, so the toast is read at once with no
        // wait.
        assertEquals("上传失败,请先登录", ShadowToast.getTextOfLatestToast());

        Store.User u = login();
        synchronized (server.store()) {
            // A space of 3 makes the server's space check refuse the upload. The field is set
            // under the store lock because request threads read it.
            u.space = 3;
        }
        menu(lv, 0, R.id.imgV_photo_info, R.id.upload);
        String full = list.getString(R.string.msg_kongjian_yiman);
        waitUntil(() -> full.equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            // 1 << 20 = 1048576 gives back room for the later attempts.
            u.space = 1 << 20;
        }

        // Row 0's file leaves the disk while its row stays listed, so the upload fails when it
        // reads the file.
        Files.delete(gone.toPath());
        menu(lv, 0, R.id.imgV_photo_info, R.id.upload);
        waitUntil(() -> "文件读取失败".equals(ShadowToast.getTextOfLatestToast()));

        // The kept photo's exact bytes go to the cloud first. Row 1 then meets an identical file,
        // is refused, and the count stays 1.
        uploaded("photo", u, "同一张", Files.readAllBytes(kept.toPath()));
        menu(lv, 1, R.id.imgV_photo_info, R.id.upload);
        String exists = list.getString(R.string.wenjian_cunzai);
        waitUntil(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cloud("photo", u).size());
    }

    @Test
    public void cloudRecordings() throws Exception {
        Activity main = home();
        Store.User u = login();
        // Twenty-one recordings are one more than the first page of 20 the list loads.
        for (int i = 1; i <= 21; i++) uploaded("tape", u, "录音" + i);
        Activity list = cloudTab(main, R.id.audio).get();
        ListView lv = loaded(list, R.id.listV_file_list_could, 20);
        View swipe = list.findViewById(R.id.layout_file_could_swipe_container);
        // Scrolling to the twentieth row makes the pull-up count as past the end, so the second
        // page loads.
        lv.setSelection(19);
        idle();
        pullUp(swipe);
        waitUntil(() -> lv.getAdapter().getCount() == 21);
        lv.setSelection(0);
        // A refresh from the top reloads only the first page, so the count drops back to 20.
        pullDown(swipe);
        waitUntil(() -> lv.getAdapter().getCount() == 20);
        idle();

        // The store's first row is the newest upload and the list's first row. Its id is kept so
        // the test can see when it is deleted.
        Store.FileRow top = cloud("tape", u).get(0);
        int id = top.id;
        lv.getChildAt(0).findViewById(R.id.txtV_call_save_name).performClick();
        idle();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayRecord.class.getName(), play.getComponent().getClassName());
        // The player gets the server's uploads URL followed by the stored path.
        assertEquals("http://www.app-server.example/uploads/" + top.path, play.getStringExtra("path"));

        menu(lv, 0, R.id.imgV_call_save_info, R.id.rename);
        answer("楼道里的对话");
        waitUntil(() -> cloud("tape", u).get(0).title.equals("楼道里的对话"));

        // The current adapter is kept so the wait below can tell the reloaded list from the old
        // one.
        Object shown = lv.getAdapter();
        menu(lv, 0, R.id.imgV_call_save_info, R.id.delete);
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Both must hold: the row is gone from the server, and the list has been rebuilt with a
        // new adapter.
        waitUntil(() -> cloud("tape", u).get(0).id != id && lv.getAdapter() != shown);
        assertEquals(20, lv.getAdapter().getCount());
        idle();
        // With the newest of the 21 deleted, 20 rows remain and fit on one page. The newest one
        // left is 录音20.
        assertEquals("录音20", name(lv, 0, R.id.txtV_call_save_name));
    }

    /** Lists after a change: the rows follow a refresh; the end of the list and a return keep the rows. */
    @Test
    public void cloudListsAfterChanges() throws Exception {
        Activity main = home();
        Store.User u = login();
        uploaded("web", u, "");
        Activity web = start(new Intent(main, LookWebSaveActivity.class)).get();
        ListView wl = loaded(web, R.id.lv_web_look, 1);
        // The second page is uploaded after the list loaded, so only a refresh can show it.
        uploaded("web", u, "");
        int newest = cloud("web", u).get(0).id;
        pullDown(web.findViewById(R.id.layout_file_web_swipe_container));
        waitUntil(() -> wl.getAdapter().getCount() == 2);
        idle();
        wl.getChildAt(0).findViewById(R.id.txtV_photo_name).performClick();
        idle();
        // The preview URL ends in the row id plus .png, which proves the first row after the
        // refresh is the newest upload.
        assertTrue(shadowOf(web).getNextStartedActivity().getStringExtra("imgPreviewUrl").endsWith("/" + newest + ".png"));

        uploaded("photo", u, "照片A");
        ActivityController<? extends Activity> photos = cloudTab(main, R.id.pic);
        Activity list = photos.get();
        ListView pl = loaded(list, R.id.listV_file_list_could, 1);
        pullUp(list.findViewById(R.id.layout_file_could_swipe_container));
        // With a single row there is nothing more to load, so the pull-up only shows the
        // end-of-list toast.
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        pl.getChildAt(0).findViewById(R.id.txtV_photo_name).performClick();
        idle();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // back from the preview: the list is loaded again and keeps its row; its taps still reach one receiver
        Object before = pl.getAdapter();
        // Walks the activity through the lifecycle steps of a return from another screen.
        photos.pause().stop().restart().start().resume();
        waitUntil(() -> pl.getAdapter() != before);
        assertEquals(1, pl.getAdapter().getCount());
        int listening = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("com.yyhz.zhenzheng.CHAKAN_PC")) listening++;
        }
        // Exactly one receiver means resuming did not register the same action a second time.
        assertEquals(1, listening);
        // a new name with "&" reaches the server whole
        menu(pl, 0, R.id.imgV_photo_info, R.id.rename);
        answer("合同&收据");
        waitUntil(() -> cloud("photo", u).get(0).title.equals("合同&收据"));

        // a phone still logged in as a user the server no longer knows sees empty lists
        synchronized (server.store()) {
            // The user is removed by mobile number, the key of the users map.
            server.store().users.remove(u.mobile);
        }
        Activity files = start(new Intent(main, LookFileActivity.class)).get();
        // A count of 0 is expected, so the list must load with an adapter and no rows.
        loaded(files, R.id.lv_file_look, 0);
    }

    @Test
    public void downloadToThePhone() throws Exception {
        Activity main = home();
        Store.User u = login();
        uploaded("photo", u, "照片A");
        // The video is seeded now and used at the end of the test.
        uploaded("video", u, "视频A");
        Store.FileRow photo = cloud("photo", u).get(0);
        Activity list = cloudTab(main, R.id.pic).get();
        ListView lv = loaded(list, R.id.listV_file_list_could, 1);
        // a download that fails can be asked for again
        File stored = new File(server.dataDir(), "uploads/" + photo.path);
        File aside = new File(stored.getPath() + ".aside");
        assertTrue(stored.renameTo(aside));
        ThreadPoolExecutor http = httpThreads();
        // The completed-task count of the app's HTTP pool rising is the signal that the failing
        // request has finished.
        long before = http.getCompletedTaskCount();
        menu(lv, 0, R.id.imgV_photo_info, R.id.download);
        waitUntil(() -> http.getCompletedTaskCount() > before);
        idle();
        // A failed download leaves no local jpg row, which is why it can be asked for again.
        assertTrue(rows("jpg").isEmpty());
        assertTrue(aside.renameTo(stored));
        menu(lv, 0, R.id.imgV_photo_info, R.id.download);
        // The second request is accepted at once, and the new local row carries the server's sha1.
        assertEquals("文件已添加到下载列表中", ShadowToast.getTextOfLatestToast());
        assertEquals(photo.sha1, rows("jpg").get(0).getHash());
        File got = new File(ZZApplication.getPhotoFolder() + rows("jpg").get(0).getFid() + ".jpg");
        // Waits until the server has logged a download by this user. The first such entry decides,
        // and its type and size must match the photo.
        waitUntil(() -> {
            synchronized (server.store()) {
                for (Map<String, String> d : server.store().downloads)
                    if (u.userid.equals(d.get("userid"))) return "photo".equals(d.get("filetype")) && (photo.size + "").equals(d.get("filesize"));
            }
            return false;
        });
        // The local copy must match the stored bytes exactly.
        assertArrayEquals(Files.readAllBytes(new File(server.dataDir(), "uploads/" + photo.path).toPath()), Files.readAllBytes(got.toPath()));
        menu(lv, 0, R.id.imgV_photo_info, R.id.download);
        // Once the file is local, a third request is refused with the already-downloaded toast.
        assertEquals("文件已下载", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.imgV_download_list).performClick();
        Activity transfers = next(list).get();
        assertTrue(transfers instanceof DownloadListActivity);
        idle();
        // The row text is the adapter item's toString: the title, then the state with the size in
        // bytes.
        assertEquals("{name=照片A, state=已下载 " + photo.size + "B}",
                ((ListView) transfers.findViewById(R.id.listV_download_list)).getAdapter().getItem(0).toString());

        // Video rows use the call_save info button, and their download list opens a different
        // activity than the photos' one.
        list = cloudTab(main, R.id.video).get();
        lv = loaded(list, R.id.listV_file_list_could, 1);
        menu(lv, 0, R.id.imgV_call_save_info, R.id.download);
        File video = new File(ZZApplication.getVideoFolder() + rows("3gp").get(0).getFid() + ".3gp");
        waitUntil(video::exists);
        list.findViewById(R.id.imgV_download_list).performClick();
        Activity videos = next(list).get();
        assertTrue(videos instanceof DownloadManagerActivity);
        idle();
        assertTrue(((ListView) videos.findViewById(R.id.listV_download_list)).getAdapter().getItem(0).toString().contains("视频A"));
    }

    @Test
    public void shareLinks() throws Exception {
        Activity main = home();
        Store.User u = login();
        uploaded("photo", u, "照片A");
        ActivityController<? extends Activity> first = cloudTab(main, R.id.pic);
        Activity list = first.get();
        ListView lv = loaded(list, R.id.listV_file_list_could, 1);
        menu(lv, 0, R.id.imgV_photo_info, R.id.share);
        // Through the negative button, the share the server records has type 2, as asserted below.
        dialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shares(u).size() == 1);
        // The pause lets the share popup appear before its button is tapped.
        Thread.sleep(200);
        tapPopup(R.id.share_button4);
        assertEquals("2", shares(u).get(0).type);
        assertEquals(list.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The server counts one post of the share for this user, which confirms the popup button
        // reached it exactly once.
        waitUntil(() -> {
            synchronized (server.store()) {
                return u.postShares == 1;
            }
        });

        first.pause().stop().destroy();
        // "选择证据": a tap on a row shares it to be burnt after reading, once
        main.findViewById(R.id.yuehou).performClick();
        Activity pick = next(main).get();
        assertEquals("选择证据", ((TextView) pick.findViewById(R.id.navi_title)).getText().toString());
        // The picker lists six evidence kinds, and position 2 opens the cloud photo list.
        ListView kinds = loaded(pick, R.id.listV_zjgl, 6);
        kinds.performItemClick(kinds.getChildAt(2), 2, 0);
        Activity photos = next(pick).get();
        ListView pl = loaded(photos, R.id.listV_file_list_could, 1);
        pl.getChildAt(0).findViewById(R.id.txtV_photo_name).performClick();
        // Waiting for at least two, then asserting exactly two, catches a tap that shares more
        // than once.
        waitUntil(() -> shares(u).size() >= 2);
        Thread.sleep(300);
        tapPopup(R.id.share_button3);
        assertEquals(2, shares(u).size());
        // The burn-after-reading share is stored with type 1.
        assertEquals("1", shares(u).get(1).type);

        // the online player of an uploaded video
        uploaded("localfile", u, "");
        // The uploaded local file's id goes into both the player URL and the id extra.
        String id = String.valueOf(cloud("localfile", u).get(0).id);
        Intent play = new Intent(main, WebViewVideoActivity.class);
        play.putExtra("webUrl", "http://www.app-server.example/index.php?m=video&c=app&a=andfile&userid=" + u.userid + "&vid=" + id);
        play.putExtra("naviTitle", "在线播放");
        play.putExtra("id", id);
        Activity player = start(play).get();
        // On this player the image starts a share, and the dialog's positive button sends it.
        player.findViewById(R.id.imgV_web_view_refresh).performClick();
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shares(u).size() == 3);
        Thread.sleep(200);
        tapPopup(R.id.share_button5);
        // The share records the localfile kind and the id passed in the id extra.
        assertEquals("localfile", shares(u).get(2).kind);
        assertEquals(id, String.valueOf(shares(u).get(2).fileId));
    }
}
