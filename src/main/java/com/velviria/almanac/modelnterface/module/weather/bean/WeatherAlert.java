package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One hour of the 24-hour forecast.
 */
public class WeatherAlert implements Serializable {
    /** ISO time, e.g. 2024-05-01T14:00:00+08:00. */
    @Expose
    @SerializedName("time")
    public String time;
    @Expose
    @SerializedName("code")
    public String iconCode;
    @Expose
    @SerializedName("temperature")
    public String temperature;
}
