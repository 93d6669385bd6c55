/*
 * Writes a Bitmap to a PNG file in a given folder.
 */
package com.dorlevel.zhenzheng.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 把图片保存为 path/photoName.png, 返回保存的路径, 失败返回 null
     */
    public static String savePhoto(Bitmap bitmap, String path, String photoName) {
        File photoFile = new File(path, photoName + ".png");
        try {
            FileOutputStream out = new FileOutputStream(photoFile);
            // PNG is lossless, so the quality argument of 100 has no effect. A false result from
            // compress makes the method return null.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved ? photoFile.getAbsolutePath() : null;
        } catch (IOException e) {
            // On an IOException the partly written file is removed before returning null.
            photoFile.delete();
            return null;
        }
    }
}
