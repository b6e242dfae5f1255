/*
 * Gson model of the hourly answer. Readers take the first result's list.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherAlert;

import java.util.List;

/**
 * The weather server's 24-hour answer: results[0].hourly.
 */
public class HourlyResponse {
    /**
     * Gson leaves this null when the answer has no results key.
     */
    @Expose
    @SerializedName("results")
    public List<HourlyResult> results;

    public static class HourlyResult {
        /**
         * Filled from the answer's hourly array, one item per hour.
         */
        @Expose
        @SerializedName("hourly")
        public List<WeatherAlert> hours;
    }
}
