/*
 * Provides null-aware string tests, phone-number and symbol checks, and conversions between
 * millisecond times, date text and readable file sizes.
 */
package com.dorlevel.zhenzheng.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String str1, String str2) {
        // Two nulls are equal; null and any non-null string are not.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 11位手机号码
     */
    public static boolean isPhone(String phone) {
        // The whole string must match: an 11-digit string passes only if it starts with 1 followed
        // by a digit from 3 to 9.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否包含特殊字符
     */
    public static boolean isIncludeSpecificSymbol2(String str) {
        // find reports a match anywhere in the string, so one listed ASCII or full-width symbol
        // makes the result true. A null str throws.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？《》]").matcher(str).find();
    }

    /**
     * 毫秒时间(字符串)按格式输出, 格式为 null 时用 yyyy-MM-dd HH:mm:ss; 不是数字时抛 NumberFormatException
     */
    public static String formatDateTimeMillis2Str(String millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format);
        // SimpleDateFormat here uses the device's default time zone and locale, so the same millis
        // can print differently on different devices.
        return sdf.format(new Date(Long.parseLong(millis)));
    }

    /**
     * 字节数转成 B/KB/MB/GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Worked example: 1536 bytes gives 1536 / 1024.0 = 1.5, shown as 1.5KB. One decimal
            // place is always printed, so 1024 gives 1.0KB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // The GB threshold 1024 * 1024 * 1024 is 1073741824, which still fits in an int and is
            // compared against the long size.
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss 转成毫秒字符串, 作下载文件的本地 fid; 格式不对时用当前时间
     */
    public static String getStringToDate(String time) {
        try {
            // Parsing uses the default time zone, so the same text yields different millis in
            // different zones.
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        } catch (ParseException e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
