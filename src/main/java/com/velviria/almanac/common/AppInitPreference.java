/*
 * Keeps small pieces of app state in SharedPreferences: one-time "first run" flags in the
 * "alc_init_first" file, a stored version code in a caller-supplied file, and a move of four
 * type-guide flags from one file to another. It also keeps notification throttles and daily
 * markers in the "PublicNotifyReceiver" file. Each throttle reads a stored timestamp, compares it
 * with a fixed window and writes the new time only when the window has passed, so the check and
 * the write happen inside one synchronized call. Daily markers store today's date as yyyyMMdd text
 * and are compared by string equality.
 */
package com.velviria.almanac.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.common.date.DateUtils;
import oms.mmc.util.DebugConfig;

import java.util.Calendar;
import java.util.Date;

/**
 * 首次运行设置
 */
public class AppInitPreference {

    /**
     * Returns true on the first call for a key and false on every later call, because the stored
     * flag defaults to true and is flipped on that first read.
     */
    public static boolean isInitFirst(Context mContext, String key) {
        return checkAndMarkFirst(mContext, key, true);
    }

    /**
     * Reads name with defValue as the fallback. When the result equals defValue (the key is absent
     * or was never flipped), it stores the opposite value and still returns defValue. Example with
     * defValue false: the first call returns false and stores true; the next call returns true and
     * writes nothing. The write uses commit, so it reaches disk before the method returns.
     */
    public static boolean checkAndMarkFirst(Context context, String name, boolean defValue) {
        SharedPreferences alcFirstPref = context.getSharedPreferences(
                "alc_init_first", Context.MODE_PRIVATE);
        boolean rst = alcFirstPref.getBoolean(name, defValue);
        if (rst == defValue) {
            // 保存设置的值
            alcFirstPref.edit().putBoolean(name, !rst).commit();
        }
        return rst;
    }

    /**
     * Only reads the flag and never writes it, so it stays true until checkAndMarkFirst has run
     * for name with defValue true.
     */
    public static boolean isInitFirstFlag(Context context, String name) {
        SharedPreferences alcFirstPref = context.getSharedPreferences(
                "alc_init_first", Context.MODE_PRIVATE);
        return alcFirstPref.getBoolean(name, true);
    }


    public static SharedPreferences getPrefsByName(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserGuidePrefs(Context context) {
        return getPrefsByName(context, "alc_userguide");
    }

    /**
     * A file that setVersion never wrote reads as 0, so it matches only when currentVersionCode is
     * 0.
     */
    public static boolean isVersionMatch(SharedPreferences prefs, int currentVersionCode) {
        return prefs.getInt("alc_version", 0) == currentVersionCode;
    }

    public static void setVersion(SharedPreferences prefs, int currentVersionCode) {
        prefs.edit().putInt("alc_version", currentVersionCode).commit();
    }

    /**
     * Only flags that are true in guidePrefs are moved: each is removed there and stored as true
     * in gptNewPrefs, while false or absent flags are left alone. The new file is committed before
     * the old one, so a failed second commit leaves a flag in both files rather than in neither.
     */
    public static void migrateTypeGuide(SharedPreferences guidePrefs, SharedPreferences gptNewPrefs) {
        SharedPreferences.Editor gptNewEditor = gptNewPrefs.edit();
        SharedPreferences.Editor guideEditor = guidePrefs.edit();
        if (guidePrefs.getBoolean("key_show_type_guide_0", false)) {
            guideEditor.remove("key_show_type_guide_0");
            gptNewEditor.putBoolean("key_show_type_guide_0", true);
        }

        if (guidePrefs.getBoolean("key_show_type_guide_1", false)) {
            guideEditor.remove("key_show_type_guide_1");
            gptNewEditor.putBoolean("key_show_type_guide_1", true);
        }

        if (guidePrefs.getBoolean("key_show_type_guide_2", false)) {
            guideEditor.remove("key_show_type_guide_2");
            gptNewEditor.putBoolean("key_show_type_guide_2", true);
        }

        if (guidePrefs.getBoolean("key_show_type_guide_3", false)) {
            guideEditor.remove("key_show_type_guide_3");
            gptNewEditor.putBoolean("key_show_type_guide_3", true);
        }
        gptNewEditor.commit();
        guideEditor.commit();
    }

    /**
     * 距上次记录超过30分钟时更新记录并返回true
     */
    public synchronized static boolean shouldShowBadWeatherPush(Context mContext, Calendar cal) {
        SharedPreferences publicPrefs = mContext.getSharedPreferences("PublicNotifyReceiver", Context.MODE_PRIVATE);
        long lastTime = publicPrefs.getLong("alc_bad_wea_push_time_record", 0);
        boolean valid = false;
        // The window is 30 * 60 * 1000 = 1,800,000 ms. With no record, lastTime is 0, so the first
        // call passes. A cal earlier than the record gives a negative difference and returns
        // false.
        if (cal.getTimeInMillis() - lastTime > 30 * 60 * 1000) {
            DebugConfig.log("DesktopNotifyReceiver", "检查恶劣天气数据库");
            valid = true;
            publicPrefs.edit().putLong("alc_bad_wea_push_time_record", cal.getTimeInMillis()).commit();
        }
        return valid;
    }

    public synchronized static boolean isDesktopNotifyShownToday(Context mContext) {
        SharedPreferences publicPrefs = mContext.getSharedPreferences("PublicNotifyReceiver", Context.MODE_PRIVATE);

        // With no record, lastTime is null, and today.equals(null) is false, so the notice counts
        // as not shown.
        String lastTime = publicPrefs.getString("dialog_desktop_notity", null);
        String today = DateUtils.formatDate("yyyyMMdd");
        return today.equals(lastTime);
    }

    public static void markDesktopNotifyShown(Context context) {
        SharedPreferences publicPrefs = context.getSharedPreferences("PublicNotifyReceiver", Context.MODE_PRIVATE);
        String today = DateUtils.formatDate("yyyyMMdd");
        publicPrefs.edit().putString("dialog_desktop_notity", today).apply();
    }

    public static boolean shouldShowNotifyAt(Context mContext, int hour, int minutes) {
        // Example: at 9:35 it returns true if nothing was marked today; at 9:25 it returns false
        // (before 9:30); at 10:07 it returns false because 7 is not a multiple of 5. It does not
        // mark anything, so the caller must call markDesktopNotifyShown after showing the notice.
        return !isDesktopNotifyShownToday(mContext) && minutes % 5 == 0 && (9 < hour || (9 == hour && 30 <= minutes));
    }

    public synchronized static boolean shouldRequestSubscribe(Context mContext) {
        SharedPreferences publicPrefs = mContext.getSharedPreferences("PublicNotifyReceiver", Context.MODE_PRIVATE);
        Date date = new Date();
        long lastTime = publicPrefs.getLong("alc_new_subscribe_time_record", 0);
        boolean valid = false;
        // Same check-and-record pattern as the weather throttle, but with a 60,000 ms window
        // measured against the current clock.
        if (date.getTime() - lastTime > 60 * 1000) {
            valid = true;
            publicPrefs.edit().putLong("alc_new_subscribe_time_record", date.getTime()).commit();
        }
        return valid;
    }
}
