package com.velviria.almanac.weather.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.almanac.weather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Names and small helpers of the weather module.
 */
public final class WeatherUtils {

    /** One cached answer of the weather server for a city; the name is the key it is stored under. */
    public enum CacheKey {
        weather_now, weather_daily, weather_hourly, weather_alarm, air_now, life_suggestion,
        life_driving_restriction, geo_sun
    }

    /** Where a request came from, for the analytics label. */
    public static final class Source {
        public static final String DEFAULT = "default";
    }

    private WeatherUtils() {
    }

    /** Milliseconds of an ISO time such as 2024-05-01T14:00:00+08:00 (or a plain date); -1 when it does not parse. */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return -1;
    }

    /** The hour of an ISO time as HH:mm, or the text as given when it does not parse. */
    public static String formatHour(String time) {
        long ms = parseTime(time);
        return ms == -1 ? time : new SimpleDateFormat("HH:mm", Locale.US).format(ms);
    }

    public static void showLocationFailedTip(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.alc_weather_location_failed, Toast.LENGTH_LONG).show();
        }
    }
}
