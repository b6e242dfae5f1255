package com.velviria.almanac.util.date;

import android.content.Context;

/**
 * The labels of a day's suitable (宜) and unsuitable (忌) matters; the two characters are the same
 * in simplified and traditional script, so every label type gives them.
 */
public class YiJiLabelHelper {

    public static String getYiLabel(Context context, int type) {
        return "宜";
    }

    public static String getJiLabel(Context context, int type) {
        return "忌";
    }
}
