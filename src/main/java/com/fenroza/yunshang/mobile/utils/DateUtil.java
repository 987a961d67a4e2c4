package com.fenroza.yunshang.mobile.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app: "yyyy-MM-dd" birthdays and "yyyy-MM-dd HH:mm:ss" message times.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Messages closer than this to the one before show no time of their own. */
    private static final long HIDE_TIME_MS = 5 * 60 * 1000;
    /** Hours in which minors may play on the days they may play. */
    private static final String PLAY_FROM = "20:00";
    private static final String PLAY_TO = "21:00";
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** Day of each month on which the next sign starts. */
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String date2Str(Calendar c, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
    }

    /** A "yyyy-MM-dd" date; null when the text is not one. */
    public static Date str2Date(String s) {
        try {
            return new SimpleDateFormat(DAY, Locale.getDefault()).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getConstellation(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        int index = c.get(Calendar.DAY_OF_MONTH) < CONSTELLATION_START[month] ? month : (month + 1) % 12;
        return CONSTELLATIONS[index];
    }

    /** Full years from the "yyyy-MM-dd" birthday to today; 0 when it cannot be read. */
    public static int getAge(String birth) {
        Date date = str2Date(birth);
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** Month (1-12) of a date that starts "yyyy-MM-dd". */
    public static String getMonth(String date) {
        return String.valueOf(Integer.parseInt(date.substring(5, 7)));
    }

    /** Day of the month of a date that starts "yyyy-MM-dd". */
    public static String getDate(String date) {
        return String.valueOf(Integer.parseInt(date.substring(8, 10)));
    }

    /**
     * The time to show above a chat message: "" when it came within five minutes of the one
     * before, else "HH:mm" today, "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before.
     */
    public static String timeToShow(Context context, String previous, String current) {
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.getDefault());
        try {
            Date cur = format.parse(current);
            if (!StringUtil.isBlank(previous)
                    && cur.getTime() - format.parse(previous).getTime() < HIDE_TIME_MS) {
                return "";
            }
            Calendar then = Calendar.getInstance();
            then.setTime(cur);
            Calendar now = Calendar.getInstance();
            String pattern = "yyyy-MM-dd HH:mm";
            if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
            }
            return date2Str(then, pattern);
        } catch (Exception e) {
            return StringUtil.doEmpty(current);
        }
    }

    /** Today as 1 (Monday) to 7 (Sunday). */
    public static int getWeekFromStrDateByCalendar() throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(DAY, Locale.getDefault()).parse(date2Str(c, DAY)));
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /** Whether now is within the hours minors may play. */
    public static boolean isTimeRange() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date now = format.parse(format.format(new Date()));
        return !now.before(format.parse(PLAY_FROM)) && now.before(format.parse(PLAY_TO));
    }
}
