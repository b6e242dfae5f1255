package com.velviria.almanac.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.weather.R;

/**
 * Turns the weather server's values into what the pages show.
 */
public final class WeatherTextFormatter {

    /** The upper AQI bounds of the levels 0..4; above the last is level 5. */
    private static final int[] AQI_BOUNDS = {50, 100, 150, 200, 300};

    private WeatherTextFormatter() {
    }

    /** The icon alc_weather_code_&lt;code&gt;, or the one for an unknown code. */
    public static int getWeatherIcon(Context context, String code) {
        int id = TextUtils.isEmpty(code) ? 0 : context.getResources().getIdentifier(
                "alc_weather_code_" + code, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.alc_weather_code_99;
    }

    public static String formatTemperature(String temperature) {
        return TextUtils.isEmpty(temperature) ? "--" : temperature + "°";
    }

    public static String formatHumidity(String humidity) {
        return TextUtils.isEmpty(humidity) ? "--" : humidity + "%";
    }

    public static String formatEnergyLevel(String visibility) {
        return TextUtils.isEmpty(visibility) ? "--" : visibility + "km";
    }

    public static String formatPressure(String pressure) {
        return TextUtils.isEmpty(pressure) ? "--" : pressure + "hPa";
    }

    /** The level of an AQI: 0 good, 1 moderate, 2 unhealthy for some, 3 unhealthy, 4 very unhealthy, 5 hazardous. */
    public static int getAirLevel(int aqi) {
        for (int level = 0; level < AQI_BOUNDS.length; level++) {
            if (aqi <= AQI_BOUNDS[level]) {
                return level;
            }
        }
        return AQI_BOUNDS.length;
    }
}
