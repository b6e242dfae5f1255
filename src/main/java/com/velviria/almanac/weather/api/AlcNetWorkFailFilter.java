package com.velviria.almanac.weather.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.weather.util.WeatherUtils;

/**
 * Backs off a kind of weather request after it failed: after MAX_FAILURES failures in a row the
 * key is held back for BLOCK_MS from the last failure; a success clears its record.
 */
public class AlcNetWorkFailFilter {
    static final int MAX_FAILURES = 3;
    static final long BLOCK_MS = 10 * 60 * 1000L;

    private final Context context;
    private SharedPreferences prefs;

    public AlcNetWorkFailFilter(Context context) {
        this.context = context;
    }

    public void init() {
        prefs = context.getSharedPreferences("alc_weather_fail_filter", Context.MODE_PRIVATE);
    }

    public boolean isAllowed(WeatherUtils.CacheKey key) {
        if (prefs.getInt(key.name(), 0) < MAX_FAILURES) {
            return true;
        }
        long since = System.currentTimeMillis() - prefs.getLong(key.name() + "#time", 0);
        return since < 0 || since >= BLOCK_MS;
    }

    public void recordSuccess(WeatherUtils.CacheKey key) {
        prefs.edit().remove(key.name()).remove(key.name() + "#time").apply();
    }

    public void recordFailure(WeatherUtils.CacheKey key) {
        prefs.edit().putInt(key.name(), prefs.getInt(key.name(), 0) + 1)
                .putLong(key.name() + "#time", System.currentTimeMillis()).apply();
    }
}
