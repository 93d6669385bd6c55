/*
 * Reads and writes booleans, strings and ints in one private preferences file named after the app.
 * Each put opens a new editor and commits synchronously, so the value is on disk when the call
 * returns, but the calling thread waits for the write.
 */
package com.dorlevel.zhenzheng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlevel.zhenzheng.application.AppConfig;

/**
 * SharedPreferences 工具, 写入用 commit 立即保存
 */
public class SPUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(AppConfig.KEY_APP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Getters return defValue when the key is absent; reading a key that was stored as another
     * type throws ClassCastException.
     */
    public static boolean getBoolen(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void putBoolen(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSP(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).commit();
    }
}
