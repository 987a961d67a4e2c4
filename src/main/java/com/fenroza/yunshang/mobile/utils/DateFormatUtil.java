package com.fenroza.yunshang.mobile.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of lists ("yyyy-MM-dd HH:mm:ss" from the server or the message store) as a reader sees them.
 */
public class DateFormatUtil {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** "HH:mm" for today, "MM-dd" for another day this year, else "yyyy-MM-dd". */
    public static String formatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern = "yyyy-MM-dd";
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", then the date. */
    public static String showTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.getDefault()).parse(time);
        } catch (Exception e) {
            return null;
        }
    }
}
