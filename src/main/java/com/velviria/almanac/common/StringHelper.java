package com.velviria.almanac.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oms.mmc.util.ChineseConverter;

/**
 * Text of the almanac data for display. Item lists (yi, ji, jishen, xiongshen) come '#'-separated
 * from the algorithm and are shown space-separated; the traditional locales get traditional
 * characters.
 */
public class StringHelper {

    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static String[] splitItems(String items) {
        List<String> list = new ArrayList<String>();
        if (items != null) {
            for (String item : items.split("[#\\s]+")) {
                if (item.length() > 0) {
                    list.add(item);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public static String join(String items) {
        StringBuilder sb = new StringBuilder();
        for (String item : splitItems(items)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String getShenshaText(String items) {
        return join(items);
    }

    /** The day's stem and branch with its day suffix: 甲子 or 甲#子 gives 甲子日. */
    public static String getDayText(String cyclicalDay) {
        return cyclicalDay == null ? "" : cyclicalDay.replace("#", "") + "日";
    }

    /** Lunar day name of day 1..30: 初一, 初十, 十五, 二十, 廿一, 三十. */
    public static String formatLunarDay(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[day / 10] + DIGITS[day % 10];
    }

    /** Items joined for display, in the script of the context's locale. */
    public static String translateText(Context context, String items) {
        String text = join(items);
        Locale locale = context.getResources().getConfiguration().locale;
        return isTraditional(locale) ? ChineseConverter.toTraditional(text) : text;
    }

    /** The text in the script of the default locale. */
    public static String convert(String text) {
        return isTraditional(Locale.getDefault()) ? ChineseConverter.toTraditional(text) : text;
    }

    private static boolean isTraditional(Locale locale) {
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage())
                && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }
}
