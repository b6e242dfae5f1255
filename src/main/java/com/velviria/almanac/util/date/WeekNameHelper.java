package com.velviria.almanac.util.date;

import android.content.Context;

import java.util.Calendar;

/**
 * The names of a week's days, starting at the first day of the week.
 */
public class WeekNameHelper {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public static String[] getWeekNames(Context context) {
        int first = Calendar.getInstance().getFirstDayOfWeek();
        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            names[i] = NAMES[(first - Calendar.SUNDAY + i) % 7];
        }
        return names;
    }
}
