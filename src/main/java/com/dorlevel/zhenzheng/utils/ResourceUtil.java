/*
 * Loads an image from the app's assets as a Bitmap.
 */
package com.dorlevel.zhenzheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源工具
 */
public class ResourceUtil {

    /**
     * 读取 assets 中的图片, 如 "image/guide1.png"; 读取失败返回 null
     */
    public static Bitmap getBitmap4Assets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result from this
            // method does not always mean an IOException was logged.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }
}
