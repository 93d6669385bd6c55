/*
 * Copies a file byte for byte and deletes a file or a whole directory tree recursively. Failures
 * are logged or ignored rather than reported to the caller.
 */
package com.dorlevel.zhenzheng.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Streams the source into the destination in 8 KB chunks, creating or truncating the
     * destination. Both streams close through try-with-resources; on an IOException the message is
     * logged and the bytes already written stay in place.
     */
    public static void copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 删除给定的文件; 给定的是文件夹时删除其中所有内容, deleteThisPath 为 true 时连文件夹本身一起删除
     */
    public static void deleteFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which takes the else branch
        // and deletes the path directly. Children are always deleted with true, so nested folders
        // go too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath(), true);
            }
            // With deleteThisPath false, the emptied folder itself is kept.
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }
}
