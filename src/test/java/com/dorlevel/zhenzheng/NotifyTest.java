/*
 * Calls NotifyUtil's static methods directly and checks the shadow notification manager and the
 * sent broadcasts. Every notice is posted under id 0, so each post replaces the last. NotifyUtil
 * keeps its state in static fields, so the upload notice reuses whatever the previous notice would
 * open; the second test empties those fields by reflection to get the state of a fresh process.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.barristeradvisory.MyLawyer;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.NotifyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.List;

/** J5: NotifyUtil's public calls, made as the (missing) push receiver would, post their notifications and broadcasts. */
public class NotifyTest extends AppTestBase {

    @Test
    public void pushesBecomeNotificationsAndBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // a hot post: notification 0 "热点"; tapping it opens the post
        String url = AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid=1";
        // Posts a hot-topic notice whose title is 热点 and whose text is the given title.
        NotifyUtil.notyfy(url, "电子证据如何保全");
        Notification n = nm.getNotification(0);
        assertEquals("热点", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("电子证据如何保全", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Starts the intent saved in the notification's PendingIntent, as a tap would.
        Activity web = start(shadowOf(n.contentIntent).getSavedIntent()).get();
        assertEquals("电子证据如何保全", ((TextView) web.findViewById(R.id.txtV_find_navi_web_view_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webV_content)).getLastLoadedUrl());

        // a chat message: the CHAT broadcast for an open chat, then "聊天" in place of notification 0
        NotifyUtil.notyfyChat("42", "王律师：您好");
        // Only the most recent broadcast is checked, since earlier tests may have sent others.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent chat = sent.get(sent.size() - 1);
        assertEquals("com.yyhh.zhenzheng.CHAT", chat.getAction());
        assertEquals("42", chat.getStringExtra("conid"));
        // Still a single notification, because the chat notice replaced the hot-topic one under id
        // 0.
        assertEquals(1, nm.size());
        n = nm.getNotification(0);
        assertEquals("聊天", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent is resolved through the package manager, so it counts as opening MyLawyer
        // however it names its target.
        assertEquals(MyLawyer.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // an upload done: "文件上传成功", opening what the last notification opened
        NotifyUtil.notyfyUpSuccess("42", "照片已上传");
        n = nm.getNotification(0);
        assertEquals("文件上传成功", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("照片已上传", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The upload notice carries the chat notice's CHAT intent, because NotifyUtil's static
        // intent is still set from that call.
        assertEquals("com.yyhh.zhenzheng.CHAT", shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    /** The upload notice as the first notification since the process started opens the home screen. */
    @Test
    public void uploadNoticeFirstOpensHome() throws Exception {
        // Each name must match a declared static field of NotifyUtil, or getDeclaredField throws;
        // setting them to null imitates a fresh process.
        for (String f : new String[]{"mNotifyManager", "mIntent", "mPendIntent", "mNotify"}) {
            Field field = NotifyUtil.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        NotifyUtil.notyfyUpSuccess("", "录音已上传");
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("文件上传成功", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With the static intent cleared, the upload notice falls back to opening MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
