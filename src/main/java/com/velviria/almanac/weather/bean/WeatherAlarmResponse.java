/*
 * Gson model of the alarm answer. Readers take the first result's list.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;

import java.util.List;

/**
 * The weather server's alarm answer: results[0].alarms, newest first.
 */
public class WeatherAlarmResponse {
    /**
     * Gson leaves this null when the answer has no results key.
     */
    @Expose
    @SerializedName("results")
    public List<AlarmResult> results;

    public static class AlarmResult {
        /**
         * Filled from the alarms array, one item per alarm.
         */
        @Expose
        @SerializedName("alarms")
        public List<WeatherForecast> forecasts;
    }
}
