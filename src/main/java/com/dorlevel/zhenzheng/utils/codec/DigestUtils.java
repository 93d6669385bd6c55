/*
 * Computes a lowercase hex SHA-1 digest of everything left in a stream, reading it in 8 KB blocks.
 */
package com.dorlevel.zhenzheng.utils.codec;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具 (文件 hash 用 SHA-1 十六进制小写)
 */
public class DigestUtils {

    /**
     * 读完整个流并返回 SHA-1 的十六进制字符串; 流不在这里关闭
     */
    public static String sha1Hex(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            // Every Java platform must provide SHA-1, so the checked exception is rethrown
            // unchecked.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff maps a negative byte to 0..255, so -1 becomes ff, and %02x pads 10
            // to 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
