/*
 * Keeps fortune data, contacts, a version number and a calendar open time in the private
 * "alc_yunshi" preferences file, and finds one day's entry in the stored JSON. The data string
 * holds an object whose "body" array lists entries. getYunshiForTime parses each entry into a
 * YunshiBean and returns the first whose date lies between the day start and day end that
 * DateUtils computes for the given time. getCurrentYunshi and saveOpenTime use seconds, not
 * milliseconds.
 */
package com.velviria.almanac.yunshi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.calendar.YunshiBean;
import com.velviria.almanac.navigation.calendar.CalendarFragmentBridge;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.support.JsonUtils;

import org.json.JSONArray;

/**
 * 和缓存有关的操作
 */
public class YunshiStorage {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("alc_yunshi", Context.MODE_PRIVATE);
    }

    public static void setContacts(Context context, String contacts) {
        // commit writes synchronously and returns a success flag, which these setters ignore;
        // setInt alone uses apply, which writes in the background.
        getPrefs(context).edit().putString("alc_yunshi_contacts", contacts).commit();
    }

    public static String getContacts(Context context) {
        return getPrefs(context).getString("alc_yunshi_contacts", "");
    }

    //清除数据
    public static void clearData(Context context) {
        // An empty string reads back like no data at all, so getYunshiForTime then returns null.
        setData(context, "");
    }

    //设置数据
    public static void setData(Context context, String data) {
        getPrefs(context).edit().putString("alc_yunshi_data", data).commit();
    }

    public static String getData(Context context) {
        return getPrefs(context).getString("alc_yunshi_data", "");
    }

    /**
     * 获取当前时间的运势bean
     */
    public static YunshiBean getCurrentYunshi(Context context) {
        long time = System.currentTimeMillis() / 1000L;
        return getYunshiForTime(context, time);
    }

    /**
     * 获取运势
     */
    public static YunshiBean getYunshiForTime(Context context, long time) {
        String json = getData(context);
        if (!TextUtils.isEmpty(json)) {
            // Missing or malformed data gives no "body" array, so the lookup returns null.
            JSONArray jsonArray = JsonUtils.parseJson(json).optJSONArray("body");
            if (jsonArray == null) {
                return null;
            }
            // Both bounds are inclusive, and the first matching entry wins, so if two entries
            // share a day the earlier one in the array is returned; null when none matches.
            long startTime = DateUtils.getDayStart(time);
            long endTime = DateUtils.getDayEnd(time);
            for (int i = 0; i < jsonArray.length(); i++) {
                YunshiBean yunshi = new YunshiBean();
                yunshi.toBean(jsonArray.optString(i));
                if (startTime <= yunshi.date && yunshi.date <= endTime) {
                    return yunshi;
                }
            }
        }
        return null;
    }

    public static int getVersion(Context context) {
        return getPrefs(context).getInt("alc_yunshi_version", 0);
    }

    public static void setVersion(Context context, int version) {
        getPrefs(context).edit().putInt("alc_yunshi_version", version).commit();
    }

    public static <T> boolean isGmVersion(Context context) {
        return CalendarFragmentBridge.checkAvailable(context);
    }

    /**
     * 保存日历开启的时间
     */
    public static void saveOpenTime(Context context) {
        getPrefs(context).edit()
                .putLong("alc_yunshi_calendar_open_time", System.currentTimeMillis() / 1000L)
                .commit();
    }

    public static long getOpenTime(Context context) {
        return getPrefs(context).getLong("alc_yunshi_calendar_open_time", 0);
    }

    public static void setLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    public static int getInt(Context context, String key) {
        // getInt returns -1 for a missing key, while getLong, getVersion and getOpenTime return 0.
        return getPrefs(context).getInt(key, -1);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Higher scores give lower levels in steps of 20: 55 gives 2, 80 and above give 0, and
     * anything below 20, negatives included, gives 4.
     */
    public static int getLevelByScore(int score) {
        if (score < 20) return 4;
        if (score < 40) return 3;
        if (score < 60) return 2;
        if (score < 80) return 1;
        return 0;
    }
}
