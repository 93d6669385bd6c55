/*
 * Robolectric tests that seed one recording or video file into the app's folder, open its list
 * from the home tab, and drive that list the way a user would. Each step is checked in three
 * places: the list adapter, the rows of the local database (selected by file suffix), and the file
 * on disk. Small helpers set up launch preferences, read database rows, answer the newest
 * AlertDialog and tap views inside popup windows. Every click is followed by idle(), so that work
 * posted by the click has run before the next lookup or assertion.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.copyfolder.FileDetailActivity;
import com.dorlevel.zhenzheng.activity.fileupload.FileLookActivity;
import com.dorlevel.zhenzheng.activity.record.PlayRecord;
import com.dorlevel.zhenzheng.activity.record.RecordFileActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.DBFileEntity;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** J28: the local tabs of the evidence lists. */
public class LocalEvidenceTest extends AppTestBase {

    /** The launcher on a second start, with the feature guides already seen: the home tab. */
    static Activity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.putBoolen(app, AppConfig.SP_KEY_IS_FIRST_START, false);
        // All four flags are set to false before launch() so that the guide screens do not get in
        // the way of the home tab.
        for (String seen : new String[]{AppConfig.RY, AppConfig.PY, AppConfig.VY, AppConfig.CY}) {
            SPUtil.putBoolen(app, seen, false);
        }
        return launch().get();
    }

    static List<DBFileEntity> rows(String suffix) throws Exception {
        // Both arguments come from the same getLocalDBInfo() array, so the test opens the same
        // database the app writes to.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), ZZApplication.getLocalDBInfo()[1], ZZApplication.getLocalDBInfo()[0]);
        List<DBFileEntity> l = db.findAll(Selector.from(DBFileEntity.class).where("suffix", "=", suffix));
        // A null result becomes an empty list, so callers can assert size() == 0 after a delete
        // without a null check.
        return l == null ? new ArrayList<DBFileEntity>() : l;
    }

    static File put(String path, String content) throws Exception {
        File f = new File(path);
        // Writes the content as UTF-8 and replaces any existing file. The folder that callers
        // prepend must already end with a separator.
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    static String sha1(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits (byte 0x0a becomes "0a"), so a SHA-1
        // gives a 40-character string, the form the detail screen is compared against.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static AlertDialog dialog() {
        // idle() runs first so that a dialog posted by the last click has been created before the
        // shadow is asked for it. The result is null if no dialog was shown, and the cast throws
        // if the newest dialog is not an AlertDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's edit text and taps its OK button. */
    static void answer(String text) {
        AlertDialog d = dialog();
        // Searches the dialog's decor view because the input field is not reached through any
        // AlertDialog getter; if there is no field, edit() returns null and this line throws.
        edit(d.getWindow().getDecorView()).setText(text);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static EditText edit(View v) {
        // Depth-first and pre-order: returns the first EditText found, or null when the tree has
        // none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Taps a view of the popup window shown last. */
    static void tapPopup(int id) {
        idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are scanned from the newest to the oldest, so the most recently shown popup
        // wins. isShown() skips a matching view that sits in a hidden window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    /** The row's info icon, which opens the row's menu. */
    static void menu(ListView lv, int row, int infoId, int item) {
        // row is a child index of the ListView, so it counts visible rows only, not adapter
        // positions.
        lv.getChildAt(row).findViewById(infoId).performClick();
        tapPopup(item);
    }

    @Test
    public void recordingsOnThePhone() throws Exception {
        // The file's base name is what the database row is expected to hold as its fid (checked
        // below).
        File rec = put(ZZApplication.getRecordFolder() + "1425000000000.mp3", "a recording");
        Activity main = home();
        main.findViewById(R.id.audio).performClick();
        Activity list = next(main).get();
        assertTrue(list instanceof RecordFileActivity);
        // Lets the list finish loading before the adapter is counted.
        idle();
        ListView lv = (ListView) list.findViewById(R.id.listV_file_list_local);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1425000000000", rows("mp3").get(0).getFid());

        // Tapping the name starts PlayRecord with the file's full path in the "path" extra.
        lv.getChildAt(0).findViewById(R.id.txtV_photo_name).performClick();
        idle();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayRecord.class.getName(), play.getComponent().getClassName());
        assertEquals(rec.getPath(), play.getStringExtra("path"));

        menu(lv, 0, R.id.imgV_photo_info, R.id.rename);
        answer("门口争吵");
        // The new name is read back from the database row, not from the list.
        assertEquals("门口争吵", rows("mp3").get(0).getName());

        menu(lv, 0, R.id.imgV_photo_info, R.id.detail);
        Activity detail = next(list).get();
        assertTrue(detail instanceof FileDetailActivity);
        assertEquals("门口争吵", ((TextView) detail.findViewById(R.id.tv_file_detail_name)).getText().toString());
        // The detail screen's hash must equal the SHA-1 of the file's bytes.
        assertEquals(sha1(rec), ((TextView) detail.findViewById(R.id.tv_file_detail_hash)).getText().toString());

        menu(lv, 0, R.id.imgV_photo_info, R.id.delete);
        // Confirming the delete dialog removes all three: the file, its database row and the list
        // entry.
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rec.exists());
        assertEquals(0, rows("mp3").size());
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** A blank name is refused; the uploaded-files list deletes a video's own file. */
    @Test
    public void renameAndDeleteRules() throws Exception {
        File video = put(ZZApplication.getVideoFolder() + "1425000002000.3gp", "a video");
        Activity main = home();
        main.findViewById(R.id.video).performClick();
        Activity list = next(main).get();
        idle();
        ListView lv = (ListView) list.findViewById(R.id.listV_file_list_local);
        // The row's current name is kept so the refused rename can be shown to leave it unchanged.
        String name = rows("3gp").get(0).getName();
        menu(lv, 0, R.id.imgV_photo_info, R.id.rename);
        // A name made only of spaces is refused with a toast.
        answer("   ");
        assertEquals("重命名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(name, rows("3gp").get(0).getName());

        // The uploaded-files screen is started directly, while the video list stays alive
        // underneath it.
        Activity look = start(new Intent(list, FileLookActivity.class)).get();
        idle();
        ListView ll = (ListView) look.findViewById(R.id.lv_file_look_cloud);
        assertEquals(1, ll.getAdapter().getCount());
        // a long press (the video list behind still listens to the rows' icon broadcasts)
        ll.getOnItemLongClickListener().onItemLongClick(ll, ll.getChildAt(0), 0, 0);
        tapPopup(R.id.delete);
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("3gp").size());
        assertFalse(video.exists());
    }
}
