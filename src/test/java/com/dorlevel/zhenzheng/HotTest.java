package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.common.WebViewActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.model.HotPost;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.ShareSDK;
import server.Store;

/** J2: the hot tab's slider and paged list, posts and info pages in WebViewActivity, sharing them. */
public class HotTest extends AppTestBase {

    @After
    public void shareSucceedsAgain() {
        ShareSDK.sOutcome = ShareSDK.COMPLETE;
    }

    @Test
    public void hotTabListsOpensAndSharesPosts() throws Exception {
        Store.User u = login();
        ActivityController<? extends Activity> mainC = launchTabs();
        Activity main = mainC.get();
        main.findViewById(R.id.radioBtn_main_hot).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.listV_main_hot);
        waitUntil(() -> rows(list) == 10 && withText(main.findViewById(R.id.slider_hot), "租房合同纠纷怎么办") != null);
        assertEquals("电子证据如何保全", ((HotPost) list.getAdapter().getItem(0)).getPosttitle());

        // a slide opens its post, with the viewer's id
        clickUp(withText(main.findViewById(R.id.slider_hot), "租房合同纠纷怎么办"));
        Activity web = next(main).get();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("租房合同纠纷怎么办", ((TextView) web.findViewById(R.id.txtV_find_navi_web_view_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webV_content)).getLastLoadedUrl();
        assertEquals(AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid=2&userid=" + u.userid, url);
        assertTrue(get(url).contains("押金不退时"));

        // share it to WeChat: the share is reported for the user
        web.findViewById(R.id.imgV_web_view_refresh).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_button4).performClick();
        waitUntil(() -> { synchronized (server.store()) { return u.postShares == 1; } });
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a list row opens its post
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals("公证需要准备哪些材料", row.getStringExtra("naviTitle"));
        assertTrue(row.getStringExtra("webUrl").endsWith("postdetail&postid=3&userid=" + u.userid));

        // pull up at the end: page 2 is added; pull down: page 1 again; pull up once more
        pull(list, false);
        waitUntil(() -> rows(list) == 11);
        assertEquals("被拖欠工资怎么办", ((HotPost) list.getAdapter().getItem(10)).getPosttitle());
        pull(list, true);
        waitUntil(() -> rows(list) == 10);
        pull(list, false);
        waitUntil(() -> rows(list) == 11);

        // back from a post the list starts again at page 1 (it showed page 2 alone)
        mainC.pause().resume();
        waitUntil(() -> rows(list) == 10);
        assertEquals("电子证据如何保全", ((HotPost) list.getAdapter().getItem(0)).getPosttitle());
        pull(list, false);
        waitUntil(() -> rows(list) == 11);

        // no page 3: pulling up again adds no row twice
        pull(list, false);
        drainHttp();
        pull(list, false);
        drainHttp();
        assertEquals(11, rows(list));
    }

    /** The quick tab's slides open the info pages; sharing without login or failing reports nothing. */
    @Test
    public void infoPagesAndSharesThatReportNothing() throws Exception {
        Activity main = launchTabs().get();
        main.findViewById(R.id.radioBtn_main_quick).performClick();
        waitUntil(() -> main.findViewById(R.id.slider_home) != null);
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.slider_home).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        waitUntil(() -> pager.getChildCount() == 3);
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            pages.add(page.getStringExtra("naviTitle") + " " + get(page.getStringExtra("webUrl")).replaceAll("(?s).*<h3>(.*)</h3>.*", "$1"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("简介 简介", "帮助 帮助", "常见问题 常见问题")), pages);

        // the home tab's 简介, shared to Moments while logged out: a success, nothing reported, no crash
        main.findViewById(R.id.radioBtn_main_home).performClick();
        waitUntil(() -> main.findViewById(R.id.share) != null);
        main.findViewById(R.id.share).performClick();
        Activity web = next(main).get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webV_content)).getLastLoadedUrl().contains("a=introduction"));
        int shares = totalPostShares();
        web.findViewById(R.id.imgV_web_view_refresh).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_button5).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // logged in, a failed share shows its toast and is not reported either
        Store.User u = login();
        ShareSDK.sOutcome = ShareSDK.ERROR;
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_button3).performClick();
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shares, totalPostShares());
        assertEquals(0, u.postShares);
    }

    static ActivityController<? extends Activity> launchTabs() throws Exception {
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        return launch();
    }

    static int totalPostShares() {
        synchronized (server.store()) {
            int n = 0;
            for (Store.User x : server.store().users.values()) n += x.postShares;
            return n;
        }
    }

    /** Rows of the list, once the load-more footer is gone. */
    static int rows(ListView list) {
        return list.getAdapter() == null || list.getFooterViewsCount() > 0 ? -1 : list.getAdapter().getCount();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the nearest view around v that takes taps. */
    static void clickUp(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** A finger drags the list down from its top (refresh) or up at its end (load more). */
    static void pull(ListView list, boolean down) throws Exception {
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup swipe = (ViewGroup) list.getParent();
        float x = swipe.getWidth() / 2f, from = down ? 10 : swipe.getHeight() - 10, to = down ? swipe.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (down) {
            // the spinner's animation has run; the framework's drawing would now call the spinner view's
            // onAnimationEnd, which starts the refresh, but Robolectric draws nothing
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(swipe.getChildAt(swipe.indexOfChild(list) == 0 ? 1 : 0));
        }
    }

    /** What a WebView would get for the URL (through the same proxy). */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
