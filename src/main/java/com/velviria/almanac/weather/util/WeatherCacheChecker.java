package com.velviria.almanac.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weather server's raw answers per city and key, with the time each was saved. An answer is
 * valid for its key's lifetime: the current weather, air and alarms for 30 minutes, the hours
 * for an hour, the days, life indexes, driving restriction and sun times for 6 hours.
 */
public final class WeatherCacheChecker {

    private static final String PREFS = "alc_weather_cache";
    private static final long MINUTE = 60 * 1000L;

    private WeatherCacheChecker() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String name(String city, String key) {
        return city + "#" + key;
    }

    public static void save(Context context, String city, String json, String key) {
        prefs(context).edit()
                .putString(name(city, key), json)
                .putLong(name(city, key) + "#time", System.currentTimeMillis())
                .apply();
    }

    /** The saved answer, or null. */
    public static String read(Context context, String city, String key) {
        return prefs(context).getString(name(city, key), null);
    }

    /** When the answer was saved (ms), or 0. */
    public static long getCacheTimestamp(Context context, String city, String key) {
        return prefs(context).getLong(name(city, key) + "#time", 0);
    }

    public static boolean isValid(Context context, String city, String key) {
        long saved = getCacheTimestamp(context, city, key);
        long age = System.currentTimeMillis() - saved;
        return saved > 0 && age >= 0 && age < lifetime(key);
    }

    public static boolean needsRefresh(Context context, String city, String key) {
        return !isValid(context, city, key);
    }

    static long lifetime(String key) {
        if (WeatherUtils.CacheKey.weather_now.name().equals(key)
                || WeatherUtils.CacheKey.air_now.name().equals(key)
                || WeatherUtils.CacheKey.weather_alarm.name().equals(key)) {
            return 30 * MINUTE;
        }
        if (WeatherUtils.CacheKey.weather_hourly.name().equals(key)) {
            return 60 * MINUTE;
        }
        return 6 * 60 * MINUTE;
    }

    /** Drops every saved answer. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
