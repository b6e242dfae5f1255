/*
 * Matches one HuangLi day against four string tables loaded by init and returns a new list: solar
 * entries first, then weekday-rule, lunar and solar-term ones. The first three tables are matched
 * by a zero-padded prefix built with key, and the name is the text from index 5 on. Solar-term
 * entries are split at their first space instead.
 */
package com.velviria.feast.core;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The festivals of a day, from the tables in arrays_alg.xml: alg_feast_solar ("MMDD name"),
 * alg_feast_week ("MMnw name": n-th weekday w, 1 = Sunday, of month MM), alg_feast_lunar ("MMDD
 * name", DD 00 = the month's last day) and alg_feast_term ("index name"). Until init the tables
 * are empty and every day has no festival.
 */
public final class FeastCore {

    /**
     * The tables start empty, so getFestivals called before init returns an empty list instead of
     * failing.
     */
    private static String[] solar = new String[0];
    private static String[] week = new String[0];
    private static String[] lunar = new String[0];
    private static String[] term = new String[0];

    private FeastCore() {
    }

    public static void init(Context context) {
        Resources res = context.getResources();
        solar = res.getStringArray(R.array.alg_feast_solar);
        week = res.getStringArray(R.array.alg_feast_week);
        lunar = res.getStringArray(R.array.alg_feast_lunar);
        term = res.getStringArray(R.array.alg_feast_term);
    }

    public static List<Feast> getFestivals(HuangLi h) {
        List<Feast> list = new ArrayList<Feast>();
        // solarMonth is 0-based, hence the + 1. For example, solarMonth 0 with solarDay 5 gives
        // "0105", and substring(5) then drops the "MMDD " prefix.
        String md = key(h.solarMonth + 1, h.solarDay);
        for (int i = 0; i < solar.length; i++) {
            if (solar[i].startsWith(md)) {
                list.add(new Feast(100 + i, solar[i].substring(5), Feast.TYPE_SOLAR));
            }
        }
        // Counts full weeks from the 1st: day 15 gives nth 3, and days 29 to 31 give 5. The third
        // Sunday (week 1) of May therefore builds the key "0531".
        int nth = (h.solarDay - 1) / 7 + 1;
        String wk = key(h.solarMonth + 1, nth * 10 + h.week);
        for (int i = 0; i < week.length; i++) {
            if (week[i].startsWith(wk)) {
                list.add(new Feast(200 + i, week[i].substring(5), Feast.TYPE_WEEK));
            }
        }
        if (h.lunarMonth <= 12) {
            String ld = key(h.lunarMonth, h.lunarDay);
            // True only on the month's final day, and only when the year's leap month number
            // differs from this month. That is the one case where the "MM00" entries also match.
            boolean last = h.lunarDay == LunarUtils.monthDays(h.lunarYear, h.lunarMonth)
                    && LunarUtils.getLeapMonth(h.lunarYear) != h.lunarMonth;
            String end = key(h.lunarMonth, 0);
            for (int i = 0; i < lunar.length; i++) {
                // && binds tighter than ||, so the "MM00" prefix is tested only when last is true.
                if (lunar[i].startsWith(ld) || last && lunar[i].startsWith(end)) {
                    list.add(new Feast(300 + i, lunar[i].substring(5), Feast.TYPE_LUNAR));
                }
            }
        }
        for (String t : term) {
            int space = t.indexOf(' ');
            // The number before the first space is compared with h.jieqi, and the id is built from
            // jieqi rather than from the entry's table position.
            if (Integer.parseInt(t.substring(0, space)) == h.jieqi) {
                list.add(new Feast(400 + h.jieqi, t.substring(space + 1), Feast.TYPE_TERM));
            }
        }
        return list;
    }

    private static String key(int a, int b) {
        // Each part is padded to two digits: key(5, 31) gives "0531" and key(3, 0) gives "0300".
        return String.format("%02d%02d", a, b);
    }
}
