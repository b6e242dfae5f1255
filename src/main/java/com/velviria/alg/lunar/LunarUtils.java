package com.velviria.alg.lunar;

import java.util.Calendar;

/**
 * Solar <-> lunar conversion for the lunar years 1900-2050 (1900-01-31 to 2051-02-10). A leap
 * month is passed and returned as month + 12. Dates outside the table throw
 * IllegalArgumentException; the screens keep their pickers to 1901-2048.
 */
public final class LunarUtils {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2050;

    /**
     * One entry a lunar year from 1900: bits 15..4 set when month 1..12 has 30 days, bits 3..0 the
     * leap month (0 none), bit 16 set when the leap month has 30 days.
     */
    private static final int[] INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, //1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, //1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, //1920
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, //1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, //1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, //1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, //1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, //1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, //1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, //1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, //2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, //2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, //2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, //2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, //2040
            0x14b63};

    /** Epoch day of 1900-01-31, lunar 1900-1-1. */
    private static final int BASE_DAY = epochDay(1900, 1, 31);
    /** YEAR_START[i]: epoch day of lunar new year of 1900 + i; one more entry for the end. */
    private static final int[] YEAR_START = new int[INFO.length + 1];

    static {
        YEAR_START[0] = BASE_DAY;
        for (int i = 0; i < INFO.length; i++) {
            YEAR_START[i + 1] = YEAR_START[i] + yearDays(MIN_YEAR + i);
        }
    }

    private LunarUtils() {
    }

    public static Lunar solarToLunar(Calendar calendar) {
        return new Lunar(calendar);
    }

    /** The leap month of the lunar year, 0 when it has none. */
    public static int getLeapMonth(int year) {
        return INFO[index(year)] & 0xf;
    }

    /** Solar date (at 00:00) of a lunar date; month + 12 is the leap month. */
    public static Calendar lunarToSolar(int year, int month, int day) {
        return lunarToSolar(year, month, day, 0);
    }

    public static Calendar lunarToSolar(int year, int month, int day, int hour) {
        int leap = getLeapMonth(year);
        boolean isLeap = month > 12;
        int m = isLeap ? month - 12 : month;
        if (m < 1 || m > 12 || (isLeap && m != leap)) {
            throw new IllegalArgumentException("no lunar month " + month + " in " + year);
        }
        int days = YEAR_START[index(year)];
        for (int i = 1; i < m; i++) {
            days += monthDays(year, i);
            if (i == leap) {
                days += leapDays(year);
            }
        }
        if (isLeap) {
            days += monthDays(year, m);
        }
        int length = isLeap ? leapDays(year) : monthDays(year, m);
        if (day < 1 || day > length) {
            throw new IllegalArgumentException("no lunar day " + day + " in " + year + "/" + month);
        }
        Calendar c = fromEpochDay(days + day - 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    /** Whole days from a to b by their dates (b later gives a positive count). */
    public static long daysBetween(Calendar a, Calendar b) {
        return epochDay(b) - epochDay(a);
    }

    /** Days in lunar month m (1..12) of the year: 29 or 30. */
    public static int monthDays(int year, int m) {
        return (INFO[index(year)] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    public static int leapDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        return (INFO[index(year)] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * {lunar year, month (+12 when leap), day} of an epoch day.
     */
    static int[] toLunar(int epochDay) {
        if (epochDay < YEAR_START[0] || epochDay >= YEAR_START[INFO.length]) {
            throw new IllegalArgumentException("date out of the lunar table (1900-01-31 .. 2051-02-10)");
        }
        int i = 0;
        while (YEAR_START[i + 1] <= epochDay) {
            i++;
        }
        int year = MIN_YEAR + i;
        int offset = epochDay - YEAR_START[i];
        int leap = getLeapMonth(year);
        for (int m = 1; m <= 12; m++) {
            int len = monthDays(year, m);
            if (offset < len) {
                return new int[]{year, m, offset + 1};
            }
            offset -= len;
            if (m == leap) {
                len = leapDays(year);
                if (offset < len) {
                    return new int[]{year, m + 12, offset + 1};
                }
                offset -= len;
            }
        }
        throw new IllegalStateException();
    }

    public static int epochDay(Calendar c) {
        return epochDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Days since 1970-01-01 of a Gregorian date (month 1..12). */
    static int epochDay(int y, int m, int d) {
        y -= m <= 2 ? 1 : 0;
        int era = (y >= 0 ? y : y - 399) / 400;
        int yoe = y - era * 400;
        int doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** The date of an epoch day at 00:00 in the default time zone. */
    public static Calendar fromEpochDay(int day) {
        int z = day + 719468;
        int era = (z >= 0 ? z : z - 146096) / 146097;
        int doe = z - era * 146097;
        int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        int mp = (5 * doy + 2) / 153;
        int d = doy - (153 * mp + 2) / 5 + 1;
        int m = mp + (mp < 10 ? 3 : -9);
        int y = yoe + era * 400 + (m <= 2 ? 1 : 0);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c;
    }

    private static int yearDays(int year) {
        int days = 348 + leapDays(year);
        for (int m = 1; m <= 12; m++) {
            days += monthDays(year, m) - 29;
        }
        return days;
    }

    private static int index(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("lunar year out of range: " + year);
        }
        return year - MIN_YEAR;
    }
}
