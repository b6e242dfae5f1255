package com.velviria.almanac.weather.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Reads the weather server's JSON into its beans.
 */
public final class WeatherJsonParser {

    private static final Gson GSON = new Gson();

    private WeatherJsonParser() {
    }

    /** The bean, or null for empty or broken JSON. */
    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
