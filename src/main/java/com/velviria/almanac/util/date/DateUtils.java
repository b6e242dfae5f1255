package com.velviria.almanac.util.date;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on the device's time zone. The DateUtils of util.time, common.date, common.time and
 * core.time extend this one. Conventions the callers rely on: format, formatTime and
 * formatDate(long, String) take seconds; isToday, isYesterday, isSameDay(long, long) and daysFromNow
 * take milliseconds; getDayStart and getDayEnd work in seconds; day differences count calendar days.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    protected DateUtils() {
    }

    /** Formats a time given in seconds; an empty pattern means yyyy-MM-dd. */
    public static String format(long seconds, String pattern) {
        if (pattern == null || pattern.length() == 0) {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String format(String pattern, Calendar calendar) {
        return format(calendar.getTimeInMillis() / 1000L, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatTime(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /** An update time in seconds: only the clock on the same day, else the date as well. */
    public static String formatTime(Context context, long seconds) {
        if (isToday(seconds * 1000L)) {
            return format(seconds, "HH:mm");
        }
        return format(seconds, "MM-dd HH:mm");
    }

    public static String formatDate(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    /** Today under the given pattern. */
    public static String formatDate(String pattern) {
        return format(System.currentTimeMillis() / 1000L, pattern);
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatDate(Context context, Calendar calendar) {
        return format("yyyy年MM月dd日", calendar);
    }

    public static String formatYearMonth(Context context, Calendar calendar) {
        return format("yyyy年MM月", calendar);
    }

    public static String formatDateTime(Context context, Calendar calendar) {
        return format("yyyy年MM月dd日 HH:mm", calendar);
    }

    /** Two digits, as in month and day fields: 3 gives "03". */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    public static String toTwoDigits(int number) {
        return formatNumber(number);
    }

    public static String formatMonth(int month) {
        return formatNumber(month);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        return dayNumber(a) == dayNumber(b);
    }

    public static boolean isSameDate(Calendar a, Calendar b) {
        return isSameDay(a, b);
    }

    public static boolean isSameDay(long millisA, long millisB) {
        return dayNumber(millisA) == dayNumber(millisB);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    public static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, Calendar.getInstance());
    }

    public static boolean isYesterday(long millis) {
        return dayNumber(System.currentTimeMillis()) - dayNumber(millis) == 1;
    }

    /** Calendar days from b to a: negative when a lies on an earlier day than b. */
    public static long diffDays(Calendar a, Calendar b) {
        return dayNumber(a) - dayNumber(b);
    }

    /** Calendar days from today to the given time: positive for a later day. */
    public static long daysFromNow(long millis) {
        return dayNumber(millis) - dayNumber(System.currentTimeMillis());
    }

    public static boolean isBefore(Calendar a, Calendar b) {
        return a.getTimeInMillis() < b.getTimeInMillis();
    }

    /** First second of the day holding the given time; seconds in and out. */
    public static long getDayStart(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Last second of the day holding the given time; seconds in and out. */
    public static long getDayEnd(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(seconds) * 1000L);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000L - 1;
    }

    private static long dayNumber(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dayNumber(calendar);
    }

    // days since the epoch of the calendar's local date, so that daylight saving changes don't count
    private static long dayNumber(Calendar calendar) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / DAY_MILLIS;
    }
}
