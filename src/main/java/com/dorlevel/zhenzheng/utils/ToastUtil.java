/*
 * Shows standard Android toasts, optionally centred, from text or from a string resource. The
 * resource variants resolve the text and delegate to the text variants, and all of them share
 * makeToast.
 */
package com.dorlevel.zhenzheng.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具
 * duration: 显示时长(毫秒), -1 为默认的短时长; background: 背景, 本应用都传 -1 (默认背景)
 */
public class ToastUtil {

    public static void superToastAdvanced(Context context, String msg, int duration, int background) {
        makeToast(context, msg, duration).show();
    }

    public static void superToastAdvanced(Context context, int resId, int duration, int background) {
        superToastAdvanced(context, context.getString(resId), duration, background);
    }

    /**
     * 屏幕中间显示
     */
    public static void superToastAdvanced4Center(Context context, String msg, int duration, int background) {
        Toast toast = makeToast(context, msg, duration);
        // Gravity is set before show so the toast appears in the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void superToastAdvanced4Center(Context context, int resId, int duration, int background) {
        superToastAdvanced4Center(context, context.getString(resId), duration, background);
    }

    private static Toast makeToast(Context context, String msg, int duration) {
        // Only two lengths exist: a duration above 2000 ms picks LENGTH_LONG, and anything else,
        // including -1 and exactly 2000, picks LENGTH_SHORT.
        return Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
