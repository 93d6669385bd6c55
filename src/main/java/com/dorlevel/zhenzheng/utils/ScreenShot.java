/*
 * Captures an activity's window as a bitmap, crops the status bar off the top and writes the
 * result as a PNG to the given file, creating missing parent folders first. shoot opens the
 * stream, asks takeScreenShot for the bitmap, then flushes and closes the stream in finally. If
 * the file cannot be opened, the error is printed and the call ends without telling the caller.
 */
package com.dorlevel.zhenzheng.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能说明： 截屏工具
 */
public class ScreenShot {
    /**
     * 对指定的activity截屏，并且将其保存到指定的文件中
     */
    public static void shoot(Activity a, File filePath) {
        if (filePath == null)
            return;
        if (!filePath.getParentFile().exists()) {
            // 父文件夹不存在时创建
            filePath.getParentFile().mkdirs();
        }
        FileOutputStream fou = null;// 定义fou为空
        File file = filePath;
        try {
            // If mkdirs failed or the path is not writable, fou stays null and the method returns
            // without writing anything.
            fou = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fou == null)
            return;
        try {
            // PNG is lossless, so compress ignores the quality value 100.
            ScreenShot.takeScreenShot(a).compress(Bitmap.CompressFormat.PNG, 100,
                    fou);
        } finally {
            if (fou != null) {
                try {
                    fou.flush();
                    fou.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 截屏
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenBmp = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Worked example: on a 1080×1920 display with a 63-pixel status bar, the crop starts at
        // y=63 and keeps 1080×1857. If the cached bitmap is smaller than the display, createBitmap
        // throws IllegalArgumentException.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap screenBmpTmp = Bitmap.createBitmap(screenBmp, 0,
                statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return screenBmpTmp;
    }
}
