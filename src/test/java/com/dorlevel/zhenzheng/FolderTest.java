/*
 * Exercises folder management and the recycle bin against the in-process server, seeding cloud
 * rows straight into the Store instead of uploading them. Helpers reach the latest alert dialog,
 * its list items and its text field, and the latest popup window. They idle the main looper first
 * so the UI work a click queued has run. Tests act through these screens and then assert on the
 * store's folders, folder contents and bin under its lock, and on toasts.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.EvidenceManagementActivity;
import com.dorlevel.zhenzheng.activity.LookWebSaveActivity;
import com.dorlevel.zhenzheng.activity.common.ImagePreviewActivity;
import com.dorlevel.zhenzheng.activity.common.RecycledActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyCallActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyFolderActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyLocalFileActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyRecordActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyToFolderActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyVideoActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.CopyWebActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.copyfolder.FolderDetailActivity;
import com.dorlevel.zhenzheng.activity.main.AllFolder;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** J34 folders and J35 the recycle bin, on cloud items uploaded earlier. */
public class FolderTest extends AppTestBase {

    /** An item the user uploaded earlier, as the server stores it. */
    private static Store.FileRow cloudItem(Store.User u, String kind, String title, String ext) {
        // Builds the row by hand under the store lock. Its id comes from the store's counter and
        // its path is kind/userid/id.ext. The sha1 is the id zero-padded to 40 digits, so id 7
        // gives 39 zeros then 7, and every seeded row's hash differs.
        Store store = server.store();
        synchronized (store) {
            Store.FileRow f = new Store.FileRow();
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = kind;
            f.title = title;
            f.ext = f.oExt = ext;
            // Only localfile rows get a localtype, photo. Every other kind gets an empty one.
            f.localtype = kind.equals("localfile") ? "photo" : "";
            f.path = kind + "/" + u.userid + "/" + f.id + "." + ext;
            f.sha1 = String.format("%040d", f.id);
            f.size = 1000;
            // Both creation times share one timestamp.
            f.createtime = f.ycreatetime = Store.now();
            // Registering the row in its kind's map is what makes it visible to the app's
            // requests.
            store.files(kind).put(f.id, f);
            return f;
        }
    }

    /**
     * Folders come back in the store's order, and the tests index them in the order they were
     * made.
     */
    private static List<Store.Folder> folders(Store.User u) {
        Store store = server.store();
        synchronized (store) {
            return store.folders(u.userid);
        }
    }

    private static List<Store.FileRow> inFolder(Store.User u, String kind, Store.Folder folder) {
        Store store = server.store();
        synchronized (store) {
            // The folder's ctid string is parsed into the folder id that CloudEvidenceTest's cloud
            // passes as 0 for the top level.
            return store.list(kind, u.userid, Integer.parseInt(folder.ctid), false);
        }
    }

    private static void tap(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of a laid-out child, so any position works
        // without layout. The position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with a fresh row view. Java throws
        // NullPointerException if no listener is set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Idles the main looper so a dialog that the last click queued is showing, then returns
        // the newest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's text field and presses its OK button. */
    private static void typeAndOk(String text) throws InterruptedException {
        AlertDialog d = dialog();
        // The first EditText found in the dialog's view tree gets the text.
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first EditText found, or null if the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * Items must match their toString exactly. A missing item fails the test instead of clicking
     * nothing.
     */
    private static void chooseMenu(String item) throws InterruptedException {
        AlertDialog d = dialog();
        ListView l = d.getListView();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (l.getAdapter().getItem(i).toString().equals(item)) {
                l.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no menu item " + item);
    }

    private static View popup(int id) {
        // Only the newest popup is searched, so after a new popup opens, the older one's views can
        // no longer be reached this way.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    /**
     * On the me tab's settings list, the tests use position 1 for evidence management and position
     * 2 for all folders.
     */
    private static Activity meRow(Activity main, int position) throws Exception {
        main.findViewById(R.id.radioBtn_main_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap((ListView) main.findViewById(R.id.listV_me_setting), position);
        return next(main).get();
    }

    @Test
    public void foldersMadeFilledAndEmptied() throws Exception {
        Store.User u = login();
        Store.FileRow page = cloudItem(u, "web", "网页存证 www.example.com", "png");
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();

        // evidence management: add a folder, rename it
        Activity evidence = meRow(main, 1);
        assertTrue(evidence instanceof EvidenceManagementActivity);
        ListView rows = (ListView) evidence.findViewById(R.id.listV_zjgl);
        // Six fixed rows come before any folder, and each folder adds one row, so the first folder
        // is row 6.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);
        evidence.findViewById(R.id.imgV_add_folder).performClick();
        typeAndOk("合同");
        waitUntil(() -> rows.getAdapter().getCount() == 7);
        assertEquals("合同", folders(u).get(0).tagsname);
        longPress(rows, 6);
        chooseMenu("重命名");
        typeAndOk("合同二");
        waitUntil(() -> "文件夹重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("合同二", folders(u).get(0).tagsname);

        // the saved web page copied into a folder made on the way
        tap(rows, 4);
        Activity look = next(evidence).get();
        assertTrue(look instanceof LookWebSaveActivity);
        ListView pages = (ListView) look.findViewById(R.id.lv_web_look);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        longPress(pages, 0);
        popup(R.id.more).performClick();
        popup(R.id.copytofolder).performClick();
        Activity copy = next(look).get();
        assertTrue(copy instanceof CopyWebActivity);
        ListView targets = (ListView) copy.findViewById(R.id.lv_copy_folder_main);
        // The copy screen first lists the one existing folder, then the add button makes a second.
        waitUntil(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 1);
        copy.findViewById(R.id.image_copy_folder_add).performClick();
        typeAndOk("证据");
        waitUntil(() -> targets.getAdapter().getCount() == 2);
        // Tapping the new folder, row 1, copies the page into it and closes the screen.
        tap(targets, 1);
        waitUntil(copy::isFinishing);
        // Index 1 is the second folder made, the one named here.
        Store.Folder made = folders(u).get(1);
        assertEquals("证据", made.tagsname);
        assertEquals(page.title, inFolder(u, "web", made).get(0).title);

        // all folders: open the new one and work on its file
        Activity all = meRow(main, 2);
        assertTrue(all instanceof AllFolder);
        ListView allRows = (ListView) all.findViewById(R.id.listV_zjgl);
        // All folders shows eight rows, the six kinds plus the two folders, so row 7 is the newest
        // folder.
        waitUntil(() -> allRows.getAdapter() != null && allRows.getAdapter().getCount() == 8);
        tap(allRows, 7);
        Activity detail = next(all).get();
        assertTrue(detail instanceof FolderDetailActivity);
        ListView files = (ListView) detail.findViewById(R.id.listV_folder_detail);
        waitUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        tap(files, 0);
        Activity preview = next(detail).get();
        assertTrue(preview instanceof ImagePreviewActivity);

        longPress(files, 0);
        popup(R.id.rename).performClick();
        typeAndOk("首页截图");
        waitUntil(() -> "首页截图".equals(inFolder(u, "web", made).get(0).title));

        popup(R.id.share).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the dialog, waits for the share popup, then checks that the store's latest share
        // is this user's with type 2.
        waitUntil(() -> popup(R.id.share_button4) != null);
        synchronized (server.store()) {
            Store.Share shared = server.store().shares.get(server.store().shares.size() - 1);
            assertEquals(u.userid, shared.userid);
            assertEquals("2", shared.type);
        }
        popup(R.id.share_button4).performClick();

        longPress(files, 0);
        popup(R.id.more).performClick();
        popup(R.id.detail).performClick();
        Activity info = next(detail).get();
        assertTrue(info instanceof FileDetailActivity);
        assertEquals("首页截图", ((TextView) info.findViewById(R.id.tv_file_detail_name)).getText().toString());

        longPress(files, 0);
        popup(R.id.delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the folder's only entry leaves the folder empty on the server.
        waitUntil(() -> inFolder(u, "web", made).isEmpty());

        // delete the first folder from evidence management
        longPress(rows, 6);
        chooseMenu("删除");
        waitUntil(() -> folders(u).size() == 1);
        assertEquals("证据", folders(u).get(0).tagsname);
    }

    @Test
    public void eachCopyScreenCopiesIntoANewFolder() throws Exception {
        Store.User u = login();
        Store.FileRow call = cloudItem(u, "call", "通话 13800000000", "wav");
        // Each entry holds the copy activity, the extra that names the item's id, the item, and
        // the type extra. localfile passes photo, like the localtype cloudItem gives it.
        Object[][] screens = {
                {CopyRecordActivity.class, "tapeid", cloudItem(u, "tape", "录音", "mp3"), "mp3"},
                {CopyFolderActivity.class, "phid", cloudItem(u, "photo", "照片", "jpg"), "jpg"},
                {CopyVideoActivity.class, "vid", cloudItem(u, "video", "视频", "mp4"), "mp4"},
                {CopyCallActivity.class, "callfid", call, "wav"},
                {CopyLocalFileActivity.class, "localid", cloudItem(u, "localfile", "beach.jpg", "jpg"), "photo"},
                {CopyWebActivity.class, "webid", cloudItem(u, "web", "网页", "png"), "png"},
        };
        int n = 0;
        for (Object[] screen : screens) {
            Store.FileRow item = (Store.FileRow) screen[2];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0])
                    .putExtra((String) screen[1], String.valueOf(item.id)).putExtra("type", (String) screen[3]);
            Activity copy = start(intent).get();
            ListView targets = (ListView) copy.findViewById(R.id.lv_copy_folder_main);
            // had is the number of folders made so far, and the list must show them before adding
            // another. On the first screen there are none, so that wait is skipped.
            int had = n;
            if (had > 0) waitUntil(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == had);
            copy.findViewById(R.id.image_copy_folder_add).performClick();
            // Each name holds "&" so the test shows it reaches the server whole. ++n numbers the
            // folders 1 to 6.
            typeAndOk("水电&物业 " + ++n);
            int now = n;
            waitUntil(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == now);
            // The folder just made is the last row, at now minus 1.
            tap(targets, now - 1);
            waitUntil(copy::isFinishing);
            Store.Folder folder = folders(u).get(now - 1);
            assertEquals("水电&物业 " + now, folder.tagsname);
            // The copy must land under the item's own kind inside that folder.
            assertEquals(item.title, inFolder(u, item.kind, folder).get(0).title);
        }

        // a folder's entry copied on into another folder
        Store.Folder from = folders(u).get(3);
        Store.FileRow entry = inFolder(u, "call", from).get(0);
        Activity copy = start(new Intent(RuntimeEnvironment.getApplication(), CopyToFolderActivity.class)
                .putExtra("fid", String.valueOf(entry.id)).putExtra("type", "wav")).get();
        ListView targets = (ListView) copy.findViewById(R.id.lv_copy_folder_main);
        // All six folders are listed before a seventh is added.
        waitUntil(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 6);
        copy.findViewById(R.id.image_copy_folder_add).performClick();
        typeAndOk("水电&物业 7");
        waitUntil(() -> targets.getAdapter().getCount() == 7);
        tap(targets, 6);
        waitUntil(copy::isFinishing);
        assertEquals("水电&物业 7", folders(u).get(6).tagsname);
        assertEquals(call.title, inFolder(u, "call", folders(u).get(6)).get(0).title);
    }

    /** An item the user deleted earlier: in the recycle bin. */
    private static Store.FileRow binned(Store.User u, String kind, String title, String ext, String deltime) {
        // The flags are set under the store lock after the row is built, so the row sits in the
        // bin rather than in the lists.
        Store.FileRow f = cloudItem(u, kind, title, ext);
        synchronized (server.store()) {
            f.deleted = true;
            f.deltime = deltime;
        }
        return f;
    }

    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list when the list view is hidden or has no adapter, so a hidden list
        // also counts as an empty bin.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tV_photo_name)).getText().toString());
        return names;
    }

    @Test
    public void recycleBinRestoresDeletesAndEmpties() throws Exception {
        Store.User u = login();
        // The bin lists the latest deletion first, so the deletion times set the asserted order:
        // photo, page, video.
        Store.FileRow photo = binned(u, "photo", "现场", "jpg", "2026-12-01 10:00:03");
        Store.FileRow page = binned(u, "web", "网页存证 www.example.com", "png", "2026-12-01 10:00:02");
        Store.FileRow video = binned(u, "video", "路口", "mp4", "2026-12-01 10:00:01");
        Activity evidence = start(new Intent(RuntimeEnvironment.getApplication(), EvidenceManagementActivity.class)).get();
        evidence.findViewById(R.id.imgV_recycle_bin).performClick();
        Activity bin = next(evidence).get();
        assertTrue(bin instanceof RecycledActivity);
        ListView rows = (ListView) bin.findViewById(R.id.lv_recycled);
        waitUntil(() -> shown(rows).size() == 3);
        // Photo and video names gain a kind prefix, while the web page shows only its title.
        assertEquals(Arrays.asList("图片现场", "网页存证 www.example.com", "视频路口"), shown(rows));

        // restore the web page: it leaves the bin and is back among the saved pages
        tap(rows, 1);
        chooseMenu("文件恢复");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(rows).size() == 2);
        assertEquals(Arrays.asList("图片现场", "视频路口"), shown(rows));
        synchronized (server.store()) {
            // The restored row is no longer flagged and is listed again at the top level of its
            // kind.
            assertTrue(!page.deleted && server.store().list("web", u.userid, 0, false).contains(page));
        }
        Activity look = start(new Intent(RuntimeEnvironment.getApplication(), LookWebSaveActivity.class)).get();
        ListView pages = (ListView) look.findViewById(R.id.lv_web_look);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);

        // delete the photo for good
        tap(rows, 0);
        chooseMenu("删除");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(rows).size() == 1);
        assertEquals(Arrays.asList("视频路口"), shown(rows));
        synchronized (server.store()) {
            // file returning null means the row is gone from the store, not just flagged.
            assertEquals(null, server.store().file(photo.id));
        }

        // empty the bin
        bin.findViewById(R.id.btn_lv_recycled).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(rows).isEmpty());
        synchronized (server.store()) {
            assertTrue(server.store().recycleBin(u.userid).isEmpty());
            // The video, still in the bin at that point, is removed from the store too.
            assertEquals(null, server.store().file(video.id));
        }
    }

    @Test
    public void folderNamesAndAnEmptyBinAreRefused() throws Exception {
        Store.User u = login();
        Activity evidence = start(new Intent(RuntimeEnvironment.getApplication(), EvidenceManagementActivity.class)).get();
        ListView rows = (ListView) evidence.findViewById(R.id.listV_zjgl);
        waitUntil(() -> rows.getAdapter() != null);
        // no name
        evidence.findViewById(R.id.imgV_add_folder).performClick();
        typeAndOk("");
        // An empty name is refused before any request, so the toast is read at once.
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        // a name taken twice, then a rename onto a taken name
        List<String> said = new ArrayList<>();
        for (String name : new String[]{"合同", "收据", "合同"}) {
            // Clearing the toasts lets the wait below see only this attempt's reply.
            ShadowToast.reset();
            evidence.findViewById(R.id.imgV_add_folder).performClick();
            typeAndOk(name);
            waitUntil(() -> ShadowToast.shownToastCount() > 0);
            said.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("文件夹创建成功", "文件夹创建成功", "文件夹已存在"), said);
        // Eight rows means six kinds plus two folders, since the duplicate name was refused.
        waitUntil(() -> rows.getAdapter().getCount() == 8);
        // Row 7 is the second folder, 收据.
        longPress(rows, 7);
        chooseMenu("重命名");
        typeAndOk("合同");
        waitUntil(() -> "文件夹重命名失败\n文件名已存在".equals(ShadowToast.getTextOfLatestToast()));
        List<String> names = new ArrayList<>();
        for (Store.Folder f : folders(u)) names.add(f.tagsname);
        assertEquals(Arrays.asList("合同", "收据"), names);
        // the refused folder keeps its name on the phone too
        rows.performItemClick(rows.getAdapter().getView(7, null, rows), 7, 7);
        assertEquals("收据", shadowOf(evidence).getNextStartedActivity().getStringExtra("tagsname"));

        // emptying an empty bin
        evidence.findViewById(R.id.imgV_recycle_bin).performClick();
        Activity bin = next(evidence).get();
        // Opening an empty bin shows the no-data toast.
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        bin.findViewById(R.id.btn_lv_recycled).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the empty-bin dialog on an empty bin is refused with its own toast.
        waitUntil(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
