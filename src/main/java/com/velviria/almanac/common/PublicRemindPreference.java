/*
 * Stores public-holiday reminder data in the private "alc_public_remind" file: a reminder time, a
 * holiday name and a temporary holiday name. Each getter has its own fallback, so callers must
 * check for 0, "" or null.
 */
package com.velviria.almanac.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicRemindPreference {
    private static SharedPreferences getPublicRemindPrefs(Context context) {
        // All values live in the file "alc_public_remind".
        return context.getSharedPreferences("alc_public_remind", Context.MODE_PRIVATE);
    }

    public static long getPublicRemindTime(Context context) {
        // Reads as 0 until a time has been stored.
        return getPublicRemindPrefs(context).getLong("alc_public_remind_time", 0);
    }

    public static void setPublicRemindTime(Context context, long time) {
        getPublicRemindPrefs(context).edit().putLong("alc_public_remind_time", time).commit();
    }

    public static String getPublicHolidayName(Context context) {
        return getPublicRemindPrefs(context).getString("alc_public_holiday_name", "");
    }

    /**
     * 获取临时保存的节假日
     */
    public static String getTempHoliday(Context context) {
        // Reads as null when unset, unlike the holiday name, which reads as "".
        return getPublicRemindPrefs(context).getString("temp_holiday", null);
    }

    public static void setTempHoliday(Context context, String name) {
        // Written with apply, while the other setters here commit synchronously.
        getPublicRemindPrefs(context).edit().putString("temp_holiday", name).apply();
    }

    public static void setPublicHolidayName(Context context, String name) {
        getPublicRemindPrefs(context).edit().putString("alc_public_holiday_name", name).commit();
    }
}
