/*
 * Formats durations and message timestamps for display in the chat UI.
 */
package cn.lorrolor.utils.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeTool {

    /**
     * 秒数转成 mm:ss（超过一小时 HH:mm:ss）
     */
    public static String getTimeStrBySecond(int second) {
        // Zero and negative durations both show as 00:00.
        if (second <= 0) {
            return "00:00";
        }
        // For example, 3725 s gives hour 1, minute 3725 % 3600 / 60 = 2 and sec 5, so 01:02:05;
        // 125 s gives 02:05.
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, sec);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, sec);
    }

    /**
     * 今天的只显示时间，昨天显示“昨天”，更早的显示日期
     */
    public static String formatDateTime_YT(long time) {
        // Non-positive timestamps produce an empty string.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR)) {
            // Compares calendar days in the device time zone, not 24-hour spans: 23:59 yesterday
            // vs 00:01 today gives 1. A later date in the same year gives a negative value and
            // falls through to MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
            } else if (days == 1) {
                return "昨天";
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
        }
        // Times from another year show the full date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
