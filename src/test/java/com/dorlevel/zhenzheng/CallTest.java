/*
 * Drives the call features through their screens: binding the user's own number by SMS code,
 * dialling from the call log and the T9 pad, deleting log rows, playing a delivered call
 * recording, and the verification screen's error paths. PhoneProvider backs both the call-log and
 * contacts authorities with one in-memory SQLite database held in a static field. phone() resets
 * that field and re-registers the provider before each test. call() and contact() seed the
 * database through the content resolver, and callLog() reads it back. Server-side state is read
 * and written only inside blocks synchronized on server.store().
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlevel.zhenzheng.activity.call.CallAddressActivity;
import com.dorlevel.zhenzheng.activity.call.CallDialActivity;
import com.dorlevel.zhenzheng.activity.call.CallRecordLogActivity;
import com.dorlevel.zhenzheng.activity.call.VerifyBenjiActivity;
import com.dorlevel.zhenzheng.activity.record.RecordPlayAudioActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.helper.ContactsHelper;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** J24 verify the user's own number, J25 a recorded call. */
public class CallTest extends AppTestBase {
    /** the media player made last */
    MediaPlayer mPlayer;

    /** The phone's call log and contacts: what the system providers would hold. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Shared by both registered provider instances, one per authority, so call rows and
         * contact rows live in one database; phone() nulls it so each test starts with empty
         * tables.
         */
        static SQLiteDatabase sDb;

        @Override
        public boolean onCreate() {
            // The second instance to be created finds the database already made and reuses it
            // instead of replacing it.
            if (sDb != null) {
                return true;
            }
            // create(null) gives an in-memory database. The columns match the constants call() and
            // contact() put: number, type and date for calls, and display_name and data1
            // (Phone.DISPLAY_NAME and Phone.NUMBER) for phones.
            sDb = SQLiteDatabase.create(null);
            sDb.execSQL("create table calls (_id integer primary key autoincrement, number text, name text, type integer, date integer)");
            sDb.execSQL("create table phones (_id integer primary key autoincrement, display_name text, data1 text)");
            return true;
        }

        /**
         * Routes by authority only: a Uri under CallLog.AUTHORITY goes to calls and every other
         * Uri goes to phones. Any path, such as an appended id, is ignored.
         */
        static String table(Uri uri) {
            return uri.getAuthority().equals(CallLog.AUTHORITY) ? "calls" : "phones";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and sort go straight to SQLite, so CallLog.Calls.DEFAULT_SORT_ORDER (date
            // descending) returns the newest call first.
            return sDb.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended, so the first seeded call yields
            // the calls Uri followed by /1.
            return Uri.withAppendedPath(uri, String.valueOf(sDb.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection alone decides which rows go; recordedCall checks that a long press
            // removes just the pressed row.
            return sDb.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return sDb.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are served; only query, insert, delete and update are used.
            return null;
        }
    }

    /**
     * Runs before each test: it clears the first-start flag, grants the call-log, contacts and
     * audio permissions, and registers the providers on a fresh database.
     */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.putBoolen(app, AppConfig.SP_KEY_IS_FIRST_START, false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        // Nulling the static database first makes onCreate build empty tables, so rows from an
        // earlier test do not carry over.
        PhoneProvider.sDb = null;
        // Both authorities get their own provider instance, and the null check in onCreate makes
        // them share sDb.
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Seeds one outgoing call-log row. The date is in epoch milliseconds, and it alone fixes the
     * row's position, because queries sort by date descending.
     */
    static void call(String number, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        v.put(CallLog.Calls.DATE, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /**
     * Seeds a contact phone row, with the name in display_name and the number in data1.
     */
    static void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /**
     * Returns the numbers in the default order, newest first, so a test can compare the whole log
     * as one list string.
     */
    static List<String> callLog() {
        List<String> l = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        while (c.moveToNext()) {
            l.add(c.getString(0));
        }
        c.close();
        return l;
    }

    /** taps the dial pad's key with this label */
    static void dial(View pad, String key) {
        // Searches rows, then keys, by button label and clicks the first match. This assumes that
        // labels are unique and that every child of a row is a Button; any other view type throws
        // ClassCastException.
        ViewGroup keys = (ViewGroup) pad.findViewById(R.id.t9_dial_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (((Button) row.getChildAt(j)).getText().toString().equals(key)) {
                    row.getChildAt(j).performClick();
                    return;
                }
            }
        }
        // Reaching this point means no key carries that label, so the test fails instead of
        // silently dialling nothing.
        throw new AssertionError("no key " + key);
    }

    /**
     * Reads the server-side bound number under the store's monitor, the same lock every other
     * store access here takes.
     */
    static String boundPhone(Store.User u) {
        synchronized (server.store()) {
            return u.boundPhone;
        }
    }

    @Test
    public void verifyOwnNumber() throws Exception {
        Store.User u = login();
        Activity main = launch().get();
        // The user has no bound number yet, so this tap must open the verification screen.
        main.findViewById(R.id.quick_phone).performClick();
        Activity verify = next(main).get();
        assertTrue(verify instanceof VerifyBenjiActivity);

        type(verify, R.id.edit_me_reg_phone, u.mobile);
        verify.findViewById(R.id.btn_me_reg_get_verify_code).performClick();
        // The code arrives asynchronously, so the test waits until the server holds one for this
        // mobile before typing it.
        waitUntil(() -> server.lastCode(u.mobile) != null);
        type(verify, R.id.edit_me_reg_verify_code, server.lastCode(u.mobile));
        verify.findViewById(R.id.btn_me_reg_submit).performClick();
        // A successful submit finishes the screen. The lines below check that the toast, the local
        // "benjiphone" preference and the server binding agree.
        waitUntil(verify::isFinishing);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(u.mobile, SPUtil.getString(verify, "benjiphone", ""));
        assertEquals(u.mobile, boundPhone(u));
        // the next tap goes to the dialer
        main.findViewById(R.id.quick_phone).performClick();
        assertTrue(next(main).get() instanceof CallDialActivity);
    }

    /** a user who bound his number (J24) */
    static Store.User bound() throws Exception {
        // Binds on both sides, the server user and the local "benjiphone" preference, matching the
        // state verifyOwnNumber reaches through the UI.
        Store.User u = login();
        synchronized (server.store()) {
            u.boundPhone = u.mobile;
        }
        SPUtil.putString(RuntimeEnvironment.getApplication(), "benjiphone", u.mobile);
        return u;
    }

    /**
     * Scans the whole list and keeps the last match, so it returns the user's most recently added
     * call, or null if there is none.
     */
    static Store.Call lastCall(Store.User u) {
        synchronized (server.store()) {
            Store.Call last = null;
            for (Store.Call c : server.store().calls) {
                if (c.userid.equals(u.userid)) {
                    last = c;
                }
            }
            return last;
        }
    }

    @Test
    public void recordedCall() throws Exception {
        // Every media source reports 3000 ms of duration and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_000, 0));
        // Keeps each player as it is created, so later checks see the one the play screen made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        Store.User u = bound();
        // Three calls by date: 1_700_000_100_000 and 1_699_000_000_000 go to one number, and the
        // middle call carries a prefix before the comma. The log therefore reads newest, prefixed,
        // oldest.
        call("13912345678", 1_699_000_000_000L);
        call("01000000000,13812345678", 1_700_000_000_000L);
        call("13912345678", 1_700_000_100_000L);
        contact("Tom", "13600000001");
        contact("李四", "13912345678");

        Activity main = launch().get();
        main.findViewById(R.id.quick_phone).performClick();
        Activity dial = next(main).get();
        assertTrue(dial instanceof CallDialActivity);
        ListView log = (ListView) dial.findViewById(R.id.listV_call_record);
        // Each call-log entry is its own row; the repeated number is not merged, so there are
        // three.
        assertEquals(3, log.getAdapter().getCount());

        // the dial pad picks contacts by number and by the letters of the name
        View pad = dial.findViewById(R.id.t9_telephone_dialpad_layout);
        // On the T9 keys 8-6-6 spells T-O-M, which selects only the contact Tom, by name letters
        // rather than by number.
        dial(pad, "8");
        dial(pad, "6");
        dial(pad, "6");
        assertEquals("866", ((android.widget.TextView) pad.findViewById(R.id.t9_dial_input)).getText().toString());
        assertEquals("[13600000001]", ContactsHelper.getInstance().getSelectedContacts().keySet().toString());
        // Three deletes empty the input. Then 1-3-9 matches by number prefix, which only the
        // second contact's 13912345678 has.
        pad.findViewById(R.id.t9_dial_delete).performClick();
        pad.findViewById(R.id.t9_dial_delete).performClick();
        pad.findViewById(R.id.t9_dial_delete).performClick();
        dial(pad, "1");
        dial(pad, "3");
        dial(pad, "9");
        assertEquals("[13912345678]", ContactsHelper.getInstance().getSelectedContacts().keySet().toString());

        // a call-log row: confirm, and the server calls back both phones
        log.performItemClick(log.getChildAt(0), 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The callback request is asynchronous, so the test waits for the success toast before
        // reading the server's call list.
        waitUntil(() -> "请求成功请注意接听电话".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is the newest call, to 13912345678, and the server records a callback from the
        // bound mobile to it.
        Store.Call c = lastCall(u);
        assertEquals(u.mobile, c.from);
        assertEquals("13912345678", c.to);

        // the older row was dialled through the exchange: its prefix is stripped
        log.performItemClick(log.getChildAt(1), 1, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the newest server call is no longer c, which means the second
        // request has arrived.
        waitUntil(() -> lastCall(u) != c);
        // Row 1 held 01000000000,13812345678, and only the part after the comma is called.
        assertEquals("13812345678", lastCall(u).to);

        // a long press deletes the system call-log entry of that row, not a newer one for the number
        log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(2), 2, 2);
        // Lets the long-press handler show its confirmation dialog before the test fetches it.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Row 2 was the oldest call to 13912345678. The newer call to that number and the prefixed
        // call remain, newest first.
        assertEquals("[13912345678, 01000000000,13812345678]", callLog().toString());
        assertEquals(2, log.getAdapter().getCount());

        // the exchange delivers the recording; it is in the cloud call list and plays from there
        String callfid = server.deliverCallRecording(c.callid, AudioTest.wav(3));
        // Returns to main. CY is set false before the phone tile is tapped, and that tile opens
        // the screen whose second tab holds the cloud list.
        dial.findViewById(R.id.navi_back).performClick();
        SPUtil.putBoolen(main, AppConfig.CY, false);
        main.findViewById(R.id.phone).performClick();
        Activity calls = next(main).get();
        calls.findViewById(R.id.radioBtn_file_list_2).performClick();
        ListView cloud = (ListView) calls.findViewById(R.id.listV_call_save);
        // The cloud list loads asynchronously and has no adapter at first, so the check tests both
        // the adapter and the count.
        waitUntil(() -> cloud.getAdapter() != null && cloud.getAdapter().getCount() == 1);
        cloud.performItemClick(cloud.getChildAt(0), 0, 0);
        Activity play = next(calls).get();
        assertTrue(play instanceof RecordPlayAudioActivity);
        waitUntil(() -> mPlayer.isPlaying());
        synchronized (server.store()) {
            // callfid is the index of the delivered file in the store's "call" files list, parsed
            // from the string the server returned.
            Store.FileRow f = server.store().files("call").get(Integer.parseInt(callfid));
            // The player's source must be the uploads URL joined with the stored path, and the
            // play screen must show the file's stored title.
            assertEquals(DataSource.toDataSource("http://www.app-server.example/uploads/" + f.path), shadowOf(mPlayer).getDataSource());
            assertEquals(f.title, AudioTest.text(play, R.id.txtV_play_file_name));
        }
        // Both screens are finished so that main is in front again for the next taps.
        play.finish();
        calls.finish();

        // the call log under "me", read only
        main.findViewById(R.id.radioBtn_main_me).performClick();
        idle();
        ListView me = (ListView) main.findViewById(R.id.listV_me_setting);
        // Row 3 of the "me" list opens the read-only call log, which now has the two entries left
        // after the delete.
        me.performItemClick(me.getChildAt(3), 3, 3);
        Activity callLog = next(main).get();
        assertTrue(callLog instanceof CallRecordLogActivity);
        assertEquals(2, ((ListView) callLog.findViewById(R.id.listV_call_record)).getAdapter().getCount());

        // the address book lists the phone's contacts
        Activity book = start(new Intent(main, CallAddressActivity.class)).get();
        ListView contacts = (ListView) book.findViewById(R.id.listV_address_book);
        assertEquals(2, contacts.getAdapter().getCount());
    }

    @Test
    public void callErrorPaths() throws Exception {
        Store.User u = login();
        Activity main = launch().get();

        // the old home's call tile: no bound number yet, so the number is verified first
        main.findViewById(R.id.radioBtn_main_quick).performClick();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridV_main);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity verify = next(main).get();
        assertTrue(verify instanceof VerifyBenjiActivity);

        // no code typed: nothing is sent
        type(verify, R.id.edit_me_reg_phone, u.mobile);
        verify.findViewById(R.id.btn_me_reg_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // a wrong code: refused, nothing bound
        verify.findViewById(R.id.btn_me_reg_get_verify_code).performClick();
        waitUntil(() -> server.lastCode(u.mobile) != null);
        // Picks a code that always differs from the one sent: 111111 if the sent code is 000000,
        // and 000000 otherwise.
        String wrong = server.lastCode(u.mobile).equals("000000") ? "111111" : "000000";
        type(verify, R.id.edit_me_reg_verify_code, wrong);
        verify.findViewById(R.id.btn_me_reg_submit).performClick();
        waitUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open and leaves both the local and the server binding
        // empty.
        assertFalse(verify.isFinishing());
        assertEquals("", SPUtil.getString(verify, "benjiphone", ""));
        assertEquals("", boundPhone(u));

        // an empty call log shows the placeholder
        Activity dial = start(new Intent(main, CallDialActivity.class)).get();
        assertEquals(View.VISIBLE, dial.findViewById(R.id.txtV_call_record_search_result_prompt).getVisibility());
        assertNull(((ListView) dial.findViewById(R.id.listV_call_record)).getAdapter());
    }
}
