package com.velviria.almanac.perpetualcalendar.util;

import android.content.Context;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.perpetualcalendar.R;

/** The labels over the month view's columns, from the week head of the settings. */
public class WeekLabels {

    public static String[] getLabels(Context context) {
        String[] names = context.getResources().getStringArray(R.array.alc_calendar_week_labels);
        int head = PreferenceHelper.getWeekHead(context) - 1;
        String[] labels = new String[7];
        for (int i = 0; i < 7; i++) {
            labels[i] = names[(head + i) % 7];
        }
        return labels;
    }
}
