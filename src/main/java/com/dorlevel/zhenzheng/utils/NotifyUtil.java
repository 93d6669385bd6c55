/*
 * Posts system notifications for three cases: a web link, a chat message and a finished upload.
 * Each one is posted under id 0, so a new notification replaces the one showing. The three methods
 * share the static fields: each stores its manager, Intent, PendingIntent and built Notification
 * there, and notyfyUpSuccess reuses the Intent left by an earlier notyfy or notyfyChat call, so
 * the order of calls decides where its tap leads. Each method gets its Context from
 * ZZApplication.getContextObject.
 */
package com.dorlevel.zhenzheng.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.WebViewActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.application.ZZApplication;

public class NotifyUtil {

    /**
     * These statics carry state between calls. notyfyUpSuccess reuses the mIntent of an earlier
     * call, or opens MainActivity when there was none.
     */
    static NotificationManager mNotifyManager = null;
    /**
     * Nothing resets this to null, so once notyfy or notyfyChat has run, notyfyUpSuccess never
     * falls back to MainActivity again.
     */
    static Intent mIntent = null;
    static PendingIntent mPendIntent = null;
    /**
     * Non-null after the first successful build and never cleared, so from then on every call
     * cancels id 0 before posting. If build() throws, the field keeps the previous Notification,
     * and notify reposts it with the old text and intent; on a first call it would be handed null.
     */
    static Notification mNotify = null;

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void notyfy(String url, String click) {

        Context mBuffer = ZZApplication.getContextObject();// 获取上下文对象
        //通知管理器
        mNotifyManager = (NotificationManager) mBuffer.getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击通知跳转和执行操作等事件设置
        // 主要通过Intent传递数据
        mIntent = new Intent();
        mIntent.setClass(mBuffer, WebViewActivity.class);
        mIntent.putExtra("webUrl", url);
        // Every method requests code 0 with FLAG_UPDATE_CURRENT. An intent equal under
        // Intent.filterEquals to an earlier one therefore reuses that PendingIntent with its
        // extras replaced, so an older pending tap opens the newest url and title.
        mIntent.putExtra("naviTitle", click);

        // 定义和mIntent关联的延迟Intent
        mPendIntent = PendingIntent.getActivity(mBuffer, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //每一次Notify实例 之前都取消前面的
        if (mNotify != null) {
            mNotifyManager.cancel(0);// 取消id为0的Notification
        }
        try {
            // 构建一个Notify消息对象
            Notification.Builder builder = new Notification.Builder(mBuffer)
                    .setAutoCancel(true)
                    .setTicker("热点")
                    .setContentTitle("热点")
                    .setContentText(click)
                            // 点击通知时对应的Intent
                    .setContentIntent(mPendIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                            // 设置通知显示时间
                    .setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_SOUND);//声音
            // setDefaults replaces rather than adds to the earlier value, so only this call
            // counts: sound plus vibration.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//震动
            mNotify = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送该通知
        mNotifyManager.notify(0, mNotify);//第一个参数代表一个标识   相当于数据库中的主键

    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void notyfyChat(String conid, String click) {

        Context mBuffer = ZZApplication.getContextObject();// 获取上下文对象
        //通知管理器
        mNotifyManager = (NotificationManager) mBuffer.getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击通知跳转和执行操作等事件设置
        // 主要通过Intent传递数据
        mIntent = new Intent("com.yyhh.zhenzheng.CHAT");
        // The same Intent is broadcast at once, before any notification is shown, and also wrapped
        // for the tap. Since it carries only an action and no component, a tap starts whichever
        // activity resolves "com.yyhh.zhenzheng.CHAT".
        mIntent.putExtra("conid", conid);
        mBuffer.sendBroadcast(mIntent);
        // 定义和mIntent关联的延迟Intent
        mPendIntent = PendingIntent.getActivity(mBuffer, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //每一次Notify实例 之前都取消前面的
        if (mNotify != null) {
            mNotifyManager.cancel(0);// 取消id为0的Notification
        }
        try {
            // 构建一个Notify消息对象
            Notification.Builder builder = new Notification.Builder(mBuffer)
                    .setAutoCancel(true)
                    .setTicker("聊天")
                    .setContentTitle("聊天")
                    .setContentText(click)
                            // 点击通知时对应的Intent
                    .setContentIntent(mPendIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                            // 设置通知显示时间
                    .setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_SOUND);//声音
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//震动
            mNotify = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送该通知
        mNotifyManager.notify(0, mNotify);//第一个参数代表一个标识   相当于数据库中的主键

    }

    /**
     * Tapping this notification fires the intent from the most recent notyfy or notyfyChat call
     * (MainActivity if there was none).
     */
    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void notyfyUpSuccess(String conid, String click) {

        Context mBuffer = ZZApplication.getContextObject();// 获取上下文对象
        //通知管理器
        mNotifyManager = (NotificationManager) mBuffer.getSystemService(Context.NOTIFICATION_SERVICE);
        // 沿用上一次设置的mIntent, 之前没有通知时打开首页
        if (mIntent == null) {
            mIntent = new Intent(mBuffer, MainActivity.class);
        }
        // For example, if notyfyChat ran last, the tap resolves the CHAT action with that call's
        // conid extra; if notyfy ran last, it opens WebViewActivity with that call's url and
        // title.
        mPendIntent = PendingIntent.getActivity(mBuffer, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //每一次Notify实例 之前都取消前面的
        if (mNotify != null) {
            mNotifyManager.cancel(0);// 取消id为0的Notification
        }
        try {
            // 构建一个Notify消息对象
            Notification.Builder builder = new Notification.Builder(mBuffer)
                    .setAutoCancel(true)
                    .setTicker("真证")
                    .setContentTitle("文件上传成功")
                    .setContentText(click)
                            // 点击通知时对应的Intent
                    .setContentIntent(mPendIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                            // 设置通知显示时间
                    .setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_SOUND);//声音
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);//震动
            mNotify = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发送该通知
        mNotifyManager.notify(0, mNotify);//第一个参数代表一个标识   相当于数据库中的主键

    }
}
