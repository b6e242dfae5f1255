/*
 * Gson target for a current-weather reply: a results list whose items each hold the now object,
 * parsed as a WeatherDetail.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实时天气信息
 *
 */

public class CurrentWeatherResponse {

    @Expose
    @SerializedName("results")
    public List<CurrentWeatherItem> results;

    public static class CurrentWeatherItem {

        @Expose
        @SerializedName("now")
        public WeatherDetail now;
    }
}
