/*
 * Gson model of the daily answer. Readers take the first result's list.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;

import java.util.List;

/**
 * The weather server's daily answer: results[0].daily.
 */
public class WeatherDaliyData {
    /**
     * Gson leaves this null when the answer has no results key.
     */
    @Expose
    @SerializedName("results")
    public List<DailyResult> results;

    public static class DailyResult {
        /**
         * Filled from the daily array, one item per day.
         */
        @Expose
        @SerializedName("daily")
        public List<WeatherDaliy> dailies;
    }
}
