/*
 * Drives the web-page evidence flow against the test server. A logged-in user goes from the home
 * pages button through the intro pictures to the address entry, opens the page and saves it. The
 * test then checks the row the server stored, the uploaded screenshot, and the row shown in the
 * evidence list. A second test checks the refusals: a logged-out user is sent to login, an empty
 * address shows a toast and starts nothing, and an unreachable network stops the saved-pages
 * list's spinner.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.EvidenceManagementActivity;
import com.dorlevel.zhenzheng.activity.LookWebSaveActivity;
import com.dorlevel.zhenzheng.activity.WebSaveActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewSaveActivity;
import com.dorlevel.zhenzheng.activity.introction.MyIntroction;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** J26: a web page saved as evidence from the home "pages" button. */
public class WebSaveTest extends AppTestBase {

    /**
     * Reads the user's rows of type web directly from the server's store. The store's monitor is
     * held while listing, so the read cannot interleave with other code that synchronizes on the
     * same store.
     */
    private static List<Store.FileRow> saved(Store.User u) {
        Store store = server.store();
        synchronized (store) {
            return store.list("web", u.userid, 0, false);
        }
    }

    /**
     * Clicks a row as a user would: the adapter builds the row view, and the position is also
     * passed as the id, so a listener that reads the id gets the position.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void savePageFromHome() throws Exception {
        Store.User u = login();
        // Marks the first start as done so the launch skips the guide pages and shows the tabs.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        main.findViewById(R.id.pages).performClick();
        // the first use shows the guide pictures, then the page entry
        Activity intro = next(main).get();
        assertTrue(intro instanceof MyIntroction);
        // The entry screen is expected only after the intro picture has been clicked three times.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.imgV_introction).performClick();
        }
        Activity entry = next(intro).get();
        assertTrue(entry instanceof WebSaveActivity);
        ((EditText) entry.findViewById(R.id.edit_web_save_url)).setText("www.example.com/news/1.html");
        entry.findViewById(R.id.btn_web_save_open).performClick();
        Activity web = next(entry).get();
        assertTrue(web instanceof WebViewSaveActivity);
        assertEquals("http://www.example.com/news/1.html", ((TextView) web.findViewById(R.id.txtV_find_navi_web_view_title)).getText().toString());

        web.findViewById(R.id.txtV_save_button).performClick();
        // The save runs in the background, so the test waits for the upload-complete toast before
        // reading the store.
        waitUntil(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
        List<Store.FileRow> rows = saved(u);
        assertEquals(1, rows.size());
        Store.FileRow row = rows.get(0);
        assertEquals("http://www.example.com/news/1.html", row.url);
        // The file mark is the user id followed directly by the creation time, and that time must
        // be a four-digit year, month and day joined by dashes, then hours, minutes and seconds
        // joined by colons.
        assertEquals(u.userid + row.ycreatetime, row.filemark);
        assertTrue(row.ycreatetime.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
        // the screenshot that reached the server is a PNG
        byte[] png = Files.readAllBytes(new File(server.dataDir(), "uploads/" + row.path).toPath());
        // A PNG file begins with the byte 0x89 followed by the letters PNG, so this checks that
        // the screenshot kept its format.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // the saved page in the evidence list of web pages
        main.findViewById(R.id.radioBtn_main_me).performClick();
        // Switching to the me tab is posted to the main looper, which must be idled before its
        // list can be read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView me = (ListView) main.findViewById(R.id.listV_me_setting);
        tap(me, 1);
        Activity evidence = next(main).get();
        assertTrue(evidence instanceof EvidenceManagementActivity);
        ListView rowsView = (ListView) evidence.findViewById(R.id.listV_zjgl);
        waitUntil(() -> rowsView.getAdapter() != null);
        // Row 4 of the evidence list is expected to open the list of saved web pages.
        tap(rowsView, 4);
        ActivityController<? extends Activity> lookScreen = next(evidence);
        Activity look = lookScreen.get();
        assertTrue(look instanceof LookWebSaveActivity);
        ListView list = (ListView) look.findViewById(R.id.lv_web_look);
        // Waits until the list has loaded and holds exactly the one page saved above.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View rowView = list.getAdapter().getView(0, null, list);
        assertEquals(row.title, ((TextView) rowView.findViewById(R.id.txtV_photo_name)).getText().toString());
        assertEquals(0, receiversAfterClose(lookScreen));
    }

    @Test
    public void loggedOutOrEmptyAddressSavesNothing() throws Exception {
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        main.findViewById(R.id.pages).performClick();
        // A logged-out user who taps the pages button is sent to login instead of the intro.
        assertTrue(next(main).get() instanceof LoginActivity);

        login();
        // Now logged in, the entry screen is started directly, without repeating the intro.
        Activity entry = start(new android.content.Intent(main, WebSaveActivity.class)).get();
        entry.findViewById(R.id.btn_web_save_open).performClick();
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());
        // An empty address must only show the toast and must not start the web view.
        assertNull(shadowOf(entry).getNextStartedActivity());

        // no network: the saved pages' list says so and stops its spinner
        String port = System.getProperty("http.proxyPort");
        // Binds a free port and closes it at once, then points the HTTP proxy at that port, so
        // requests that go through the proxy are refused. The previous proxy port is put back in
        // finally so later tests reach the server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Activity look = start(new android.content.Intent(main, LookWebSaveActivity.class)).get();
            waitUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
            // After the connection error the pull-to-refresh spinner must have been stopped.
            assertFalse(((SwipeRefreshLayout) look.findViewById(R.id.layout_file_web_swipe_container)).isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
