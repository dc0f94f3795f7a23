/*
 * Formats times for display: relative "time ago" text, server dates converted to dotted form, and
 * current-time strings for file names and fields. Each call builds its own SimpleDateFormat with
 * the China locale, so no formatter instance is shared between calls.
 */
package com.welnono.mtha_app_android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 与当前时间的差: 刚刚, x分钟前, x小时前, x天前; 超过 30 天显示日期 yyyy-MM-dd
     *
     * @param time 毫秒时间戳
     */
    public static String getDiffTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative diff and is also shown as 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division truncates: 59 minutes 59 seconds shows 59分钟前, and 90 minutes falls
            // to the next branch as 1小时前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // At 30 days or more the absolute date of time is shown instead of a relative one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 接口日期(毫秒数或 yyyy-MM-dd HH:mm:ss) 显示为 yyyy.MM.dd; 无法识别时原样返回
     */
    public static String formatDate(String date) {
        if (date == null || date.length() == 0) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // A digits-only string is taken as epoch milliseconds; Long.parseLong throws
        // NumberFormatException if it exceeds the long range.
        if (date.matches("\\d+")) {
            return out.format(new Date(Long.parseLong(date)));
        }
        try {
            // parse(String) reads from the start and ignores trailing text, so "2018-01-02
            // 15:30:01" yields its date part and prints 2018.01.02.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            return out.format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /** 以当前时间命名图片, 例如 20180102153001 */
    public static String getCurrentTimeForPicName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDateTimeyyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        // Returns the same text as getCurrentDateTimeyyyyMMddHHmmss.
        return getCurrentDateTimeyyyyMMddHHmmss();
    }

    /** 毫秒时间戳转 yyyy-MM-dd HH:mm */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
