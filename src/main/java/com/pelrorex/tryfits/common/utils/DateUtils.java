package com.pelrorex.tryfits.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times travel as text "yyyy-MM-dd HH:mm:ss" (a date alone or epoch millis are read too).
 */
public class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return formatTime(time, DATE_TIME);
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from an hour on.
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(String time) {
        return formatTime(time, false);
    }

    /**
     * relative: "刚刚", "n分钟前", "n小时前", "昨天 HH:mm", "n天前" up to a week, then the date.
     */
    public static String formatTime(String time, boolean relative) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        if (relative) {
            long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
            int days = getDaysAgo(time);
            if (days == 0 && minutes < 1) {
                return "刚刚";
            } else if (days == 0 && minutes < 60) {
                return minutes + "分钟前";
            } else if (days == 0) {
                return minutes / 60 + "小时前";
            } else if (days == 1) {
                return "昨天 " + formatTime(date.getTime(), "HH:mm");
            } else if (days > 1 && days <= 7) {
                return days + "天前";
            }
        }
        return formatTime(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /**
     * "HH:mm" today, "MM-dd HH:mm" this year, else the full date.
     */
    public static String formatChatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        if (isToday(time)) {
            return formatTime(date.getTime(), "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return formatTime(date.getTime(), "MM-dd HH:mm");
        }
        return formatTime(date.getTime(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Calendar days from the time's day to today: 0 today, 1 yesterday; 0 when it cannot be read.
     */
    public static int getDaysAgo(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        long startOfThen = startOfDay(date.getTime());
        long startOfToday = startOfDay(System.currentTimeMillis());
        // Rounded, so a 23 or 25 hour day (daylight saving) still counts as one.
        return (int) Math.round((startOfToday - startOfThen) / 86400000.0);
    }

    public static boolean isToday(String time) {
        return parse(time) != null && getDaysAgo(time) == 0;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Date parse(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        String text = time.trim();
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
