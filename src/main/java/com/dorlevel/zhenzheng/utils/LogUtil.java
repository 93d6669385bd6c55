/*
 * Wraps Log.e behind a global switch and forwards user-facing messages to ToastUtil. Log output
 * always uses the app name as its tag.
 */
package com.dorlevel.zhenzheng.utils;

import android.content.Context;
import android.util.Log;

import com.dorlevel.zhenzheng.application.AppConfig;

/**
 * 日志工具 ZZApplication.debugMode 设置 isEnable, 关闭时不输出日志
 */
public class LogUtil {
    public static boolean isEnable = true;

    private static final String TAG = AppConfig.KEY_APP_NAME;

    public static void e(String msg) {
        if (isEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isEnable) {
            // The caller's tag is prefixed to the message text; it is not used as the Log tag.
            Log.e(TAG, tag + msg);
        }
    }

    /**
     * 提示给用户的文字, 与日志开关无关, 总是显示
     */
    public static void superToast(Context context, String msg, int duration, int background) {
        ToastUtil.superToastAdvanced(context, msg, duration, background);
    }
}
