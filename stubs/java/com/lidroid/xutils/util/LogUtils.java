// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: error logging to logcat.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    public static void e(String content) {
        Log.e(TAG, String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        Log.e(TAG, String.valueOf(content), tr);
    }
}
