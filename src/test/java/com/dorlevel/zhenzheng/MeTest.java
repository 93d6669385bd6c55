/*
 * Drives the 我的 tab's screens under Robolectric against the test server, checking both what each
 * screen shows and what the server's Store holds afterwards. Most tests log in, launch the tab
 * screen through HotTest.launchTabs, open a row with meRow, and take the screen it started with
 * next. Lists, toasts and texts fill in after the click, so each check on them waits with
 * waitUntil first. Store reads and writes happen while holding the store's monitor.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.common.WebViewActivityQianDao;
import com.dorlevel.zhenzheng.activity.me.BraisingActivity;
import com.dorlevel.zhenzheng.activity.me.GuanyuZhenzheng;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.me.MissionActivity;
import com.dorlevel.zhenzheng.activity.me.MissionParticularsActivity;
import com.dorlevel.zhenzheng.activity.me.QuestionActivity;
import com.dorlevel.zhenzheng.activity.me.SynopsiActivity;
import com.dorlevel.zhenzheng.activity.me.XiaoxiZhongXin;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.model.ItemXiaoXiZhongXin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Store;

/** J15-J20: the 我的 tab's about, feedback, message centre, tasks, my shares and check-in pages. */
public class MeTest extends AppTestBase {

    @Test
    public void j15_aboutOpensTheIntroduction() throws Exception {
        // meRow finds the row by its title string, so the test does not depend on the row's
        // position in the list.
        Activity about = meRow(HotTest.launchTabs().get(), R.string.me_about);
        assertTrue(about instanceof GuanyuZhenzheng);
        about.findViewById(R.id.relative_jianjie).performClick();
        // next(about) yields the activity that the about screen started with the click above.
        Activity intro = next(about).get();
        assertTrue(intro instanceof SynopsiActivity);
        assertTrue(HotTest.withText(intro.getWindow().getDecorView(), "真证简介") != null);
    }

    @Test
    public void j16_feedbackIsStored() throws Exception {
        // The login has to happen first; without it the feedback row opens LoginActivity instead
        // of the form, as the last test shows.
        Store.User u = login();
        Activity about = meRow(HotTest.launchTabs().get(), R.string.me_about);
        about.findViewById(R.id.relative_yijianfanlkui).performClick();
        Activity ques = next(about).get();
        assertTrue(ques instanceof QuestionActivity);
        ((ListView) ques.findViewById(R.id.listview1)).getChildAt(1).performClick();
        ((ListView) ques.findViewById(R.id.listview2)).getChildAt(0).performClick();
        ((EditText) ques.findViewById(R.id.edit_question)).setText("录音上传后找不到");
        ((EditText) ques.findViewById(R.id.ed_lx)).setText("13800000000");
        // On success the form finishes itself, so isFinishing becomes the sign that the submit
        // went through.
        ques.findViewById(R.id.btn_question_submit).performClick();
        waitUntil(ques::isFinishing);
        assertEquals("信息反馈成功", ShadowToast.getTextOfLatestToast());
        // feedbackOf returns this user's first stored feedback, or null if there is none.
        Map<String, String> f = feedbackOf(u);
        assertEquals("录音上传后找不到", f.get("content"));
        assertEquals("13800000000", f.get("contact_way"));
        // The expected type follows from the rows clicked in the two lists above, so changing
        // either click changes this string.
        assertEquals("异常退出,通话存证功能问题", f.get("type"));
    }

    @Test
    public void j17_messageCentreListsDeletesAndClears() throws Exception {
        Store.User u = login();
        server.systemMessage(u.userid, "欢迎", "欢迎使用真证");
        server.systemMessage(u.userid, "律师已回复", "王律师回复了您的咨询");
        Activity msgs = meRow(HotTest.launchTabs().get(), R.string.me_message);
        assertTrue(msgs instanceof XiaoxiZhongXin);
        ListView list = (ListView) msgs.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("律师已回复", ((ItemXiaoXiZhongXin) list.getAdapter().getItem(0)).getTitle());

        // long press the newest, confirm: the other one is left
        longPress(list, list.getChildAt(0));
        // The long press opened a confirmation dialog, and confirm taps its positive button.
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("欢迎", ((ItemXiaoXiZhongXin) list.getAdapter().getItem(0)).getTitle());
        // Checks the server's side too, so the delete has to reach the store and not only the
        // adapter.
        assertEquals(1, messagesOf(u));

        // The clear button also asks for confirmation before it empties the list and the store.
        msgs.findViewById(R.id.qingkong).performClick();
        confirm();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, messagesOf(u));
    }

    @Test
    public void j18_tasksShowWhatTheUserHasDone() throws Exception {
        Store.User u = login();
        // The share is made by a direct request before the screen opens, so the monthly task loads
        // as already done.
        HotTest.get(AppConfig.APP_URL_PREFIX + "index.php?m=post&&c=app&a=share&userid=" + u.userid); // a share made earlier
        Activity tasks = meRow(HotTest.launchTabs().get(), R.string.me_mission);
        assertTrue(tasks instanceof MissionActivity);
        ListView study = (ListView) tasks.findViewById(R.id.lv_miss_look), month = (ListView) tasks.findViewById(R.id.lv_miss_look1);
        // The study list must hold two rows and the monthly list one before any text is read.
        waitUntil(() -> study.getAdapter() != null && study.getAdapter().getCount() == 2 && month.getAdapter().getCount() == 1);
        // The first study task is unclaimed, so it shows its reward; the monthly row shows the
        // claimed text because of the share above.
        assertEquals("+10M空间", ((TextView) study.getChildAt(0).findViewById(R.id.tV_miss_time)).getText().toString());
        assertEquals("奖励领取成功", ((TextView) month.getChildAt(0).findViewById(R.id.tV_miss_time)).getText().toString());

        month.performItemClick(month.getChildAt(0), 0, 0);
        Activity task = next(tasks).get();
        assertTrue(task instanceof MissionParticularsActivity);
        TextView jl = (TextView) task.findViewById(R.id.tv_par_title_jl);
        // The detail screen loads its status later, so the wait comes before the title and reward
        // are read.
        waitUntil(() -> "奖励已发放".equals(jl.getText().toString()));
        assertEquals("分享一次", ((TextView) task.findViewById(R.id.tv_par_title)).getText().toString());
        assertEquals("50M空间 1法豆", ((TextView) task.findViewById(R.id.tv_par_awa)).getText().toString());

        // The tasks screen is still alive after the first detail opened, so its study list can be
        // clicked again to open a second detail.
        study.performItemClick(study.getChildAt(0), 0, 0);
        Activity photoTask = next(tasks).get();
        TextView jl2 = (TextView) photoTask.findViewById(R.id.tv_par_title_jl);
        waitUntil(() -> "您还没有领取奖励哦!".equals(jl2.getText().toString()));
        assertEquals("10M空间", ((TextView) photoTask.findViewById(R.id.tv_par_awa)).getText().toString());
    }

    @Test
    public void j19_mySharesListed() throws Exception {
        Store.User u = login();
        Store store = server.store();
        synchronized (store) {
            Store.FileRow f = new Store.FileRow();
            // newId returns a string; it is parsed so it can serve as the int key of the tape map.
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = "tape";
            f.title = "录音存证6月1日";
            f.path = "tape/" + u.userid + "/" + f.id + ".mp3";
            store.files("tape").put(f.id, f);
        }
        // The row is read back from the store, and its id is sent as the share request's fid.
        String fid = String.valueOf(store.list("tape", u.userid, 0, false).get(0).id);
        // type=2 and filetype=tape describe the share; the check only needs the quoted value to
        // appear in the response.
        assertTrue(HotTest.get(AppConfig.APP_URL_PREFIX + "index.php?m=share&c=app&a=addshare&userid=" + u.userid
                + "&fid=" + fid + "&filetype=tape&type=2").contains("\"242\""));

        Activity shares = meRow(HotTest.launchTabs().get(), R.string.me_share);
        assertTrue(shares instanceof BraisingActivity);
        ListView list = (ListView) shares.findViewById(R.id.lv_braising);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("录音存证6月1日", ((TextView) list.getChildAt(0).findViewById(R.id.tV_photo_name)).getText().toString());
        // The empty-state picture stays hidden when at least one share is listed; the last test
        // shows it turning visible when there are none.
        assertEquals(View.GONE, shares.findViewById(R.id.iv_braising).getVisibility());
    }

    @Test
    public void j20_checkInPage() throws Exception {
        Store.User u = login();
        Activity page = meRow(HotTest.launchTabs().get(), R.string.me_qiandao);
        assertTrue(page instanceof WebViewActivityQianDao);
        assertEquals("每日签到", ((TextView) page.findViewById(R.id.txtV_find_navi_web_view_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webV_content);
        // The page's URL carries the user id, so the check-in is made for the logged-in user.
        assertEquals(AppConfig.APP_URL_PREFIX + "index.php?m=onepage&a=index&a=qiandao&userid=" + u.userid, shadowOf(web).getLastLoadedUrl());
        String html = HotTest.get(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("今日未签到"));

        // tap the page's link, as the WebView hands it to the screen's client
        String link = html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
        // Calls the screen's WebViewClient as a tapped link would, so the client decides whether
        // and what to load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertTrue(HotTest.get(shadowOf(web).getLastLoadedUrl()).contains("今日已签到"));
        synchronized (server.store()) {
            // The server records today's date as the user's sign-in day.
            assertEquals(Store.today(), u.signday);
        }
        // The user info now reports issign as 1, so other screens can see the check-in.
        assertTrue(HotTest.get(AppConfig.APP_URL_PREFIX + "index.php?m=member&c=app&a=getuserinfo&userid=" + u.userid).contains("\"issign\":1"));

        // the refresh button reloads the page
        page.findViewById(R.id.imgV_web_view_refresh).performClick();
        // Exactly one reload, so one tap of the refresh button reloads the page only once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** Feedback needs a login and content; a user with no shares sees the empty picture. */
    @Test
    public void feedbackWithoutLoginOrContentAndNoShares() throws Exception {
        Activity main = HotTest.launchTabs().get();
        Activity about = meRow(main, R.string.me_about);
        about.findViewById(R.id.relative_yijianfanlkui).performClick();
        // Not logged in, the feedback row opens the login screen instead of the form.
        assertTrue(next(about).get() instanceof LoginActivity);

        Store.User u = login();
        // The same about screen is reused after login, and the row now opens the form.
        about.findViewById(R.id.relative_yijianfanlkui).performClick();
        Activity ques = next(about).get();
        // Submits with every field left empty.
        ques.findViewById(R.id.btn_question_submit).performClick();
        waitUntil(() -> "信息反馈为空".equals(ShadowToast.getTextOfLatestToast()));
        // An empty submit shows the toast, keeps the form open and stores nothing.
        assertTrue(!ques.isFinishing());
        assertEquals(null, feedbackOf(u));

        Activity shares = meRow(main, R.string.me_share);
        // This user has no shares, so the empty picture shows and a toast reports that the server
        // returned no data.
        waitUntil(() -> shares.findViewById(R.id.iv_braising).getVisibility() == View.VISIBLE);
        assertEquals("服务器未返回任何数据", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the 我的 tab's row with this title and returns the screen it opened. */
    static Activity meRow(Activity main, int title) throws Exception {
        // Switches to the 我的 tab, then runs the main looper so the settings list gets its adapter
        // and lays out its rows.
        main.findViewById(R.id.radioBtn_main_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listV_me_setting);
        int pos = 0;
        while (!main.getString(title).equals(((ItemComm) list.getAdapter().getItem(pos)).getName())) pos++;
        // Scrolling to the row makes sure it is laid out as a child before it is clicked.
        list.setSelection(pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row; for example, pos 9 with row 4 first
        // visible is child 5.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        return next(main).get();
    }

    /** A finger held on the row. */
    static void longPress(ListView list, View row) {
        // Both events share one down time, so the list treats them as a single gesture.
        long t = android.os.SystemClock.uptimeMillis();
        // Row bounds are relative to the list, so this is the row's centre in the list's own
        // coordinates; for example, left 0, width 480, top 100 and height 60 give (240, 130).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper's clock on by a second, with the finger still down, lets the list's
        // long-press timeout fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The up event ends the touch a second after it began, at the same point.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static void confirm() {
        // Taps the positive button of the most recently shown dialog, so it must run after the
        // dialog has opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Map<String, String> feedbackOf(Store.User u) {
        synchronized (server.store()) {
            // Scans in insertion order and returns the first entry whose userid matches; null if
            // none.
            for (Map<String, String> f : server.store().feedback) if (u.userid.equals(f.get("userid"))) return f;
            return null;
        }
    }

    static int messagesOf(Store.User u) {
        synchronized (server.store()) {
            // Counts the user's messages left on the server, read while holding the store's
            // monitor.
            return server.store().messages(u.userid).size();
        }
    }
}
