package com.velviria.almanac.note.util;

import android.content.Context;

import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.note.R;
import com.velviria.feast.core.Feast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Festivals and solar terms from the almanac algorithms: each one a JieriJieqi with its name, the
 * day's lunar date as its text and the day's midnight in seconds.
 */
public class JieriDataLoader {

    /** How many days from today the festival list covers. */
    static final int DAYS = 365;

    /** The festivals and solar terms from today on, by date. */
    public static List<JieriJieqi> queryJieriList(Context context) {
        List<JieriJieqi> list = new ArrayList<>();
        Calendar day = today();
        for (int i = 0; i < DAYS; i++) {
            list.addAll(ofDay(context, day));
            day.add(Calendar.DATE, 1);
        }
        return list;
    }

    /** Today's first festival or solar term, or null on a day without one. */
    public static JieriJieqi load(Context context) {
        List<JieriJieqi> list = ofDay(context, today());
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<JieriJieqi> ofDay(Context context, Calendar day) {
        AlmanacData data = AlmanacCalculator.getAlmanacData(context, day, false);
        long time = day.getTimeInMillis() / 1000L;
        String desc = context.getString(R.string.alc_note_jieri_lunar, data.lunarDateStr);
        List<JieriJieqi> list = new ArrayList<>();
        for (Feast feast : data.festivalList) {
            list.add(new JieriJieqi(feast.name, desc, time));
        }
        if (data.jieqi >= 0) {
            list.add(new JieriJieqi(data.jieQiStr, desc, time));
        }
        return list;
    }

    private static Calendar today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
