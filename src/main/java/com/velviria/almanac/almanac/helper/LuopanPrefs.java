/*
 * Answers whether the luopan rotation time stored in the private alc_weth preferences file falls
 * on the same day as now.
 */
package com.velviria.almanac.almanac.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.common.time.DateUtils;

/**
 * 用于缓存旋转罗盘的时间,从而判断当天用户是否已经旋转过罗盘
 */
public class LuopanPrefs {

    /**
     * 文件名
     */
    private static final String PREFS_NAME = "alc_weth";
    /**
     * 用于判断旋转罗盘是否在当日的键(缓存的是时间戳)
     */
    private static final String ROTATE = "alc_luopan_rotate";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 判断当前用户今天是否已经旋转过罗盘
     */
    public static boolean isLuopanRotatedToday(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // An absent entry reads as 0 and is compared with the current time like any stored stamp.
        long rotateTime = prefs.getLong(ROTATE, 0);
        return DateUtils.isSameDay(rotateTime, System.currentTimeMillis());
    }
}
