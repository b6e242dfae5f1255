/*
 * A Gson bean for one forecast day. Each field maps to the JSON key in its @SerializedName and
 * stays a string, so high and low must be parsed before any arithmetic.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One day of the 15-day forecast.
 */
public class WeatherDaliy implements Serializable {
    /** yyyy-MM-dd. */
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("text_day")
    public String textDay;
    @Expose
    @SerializedName("code_day")
    public String codeDay;
    @Expose
    @SerializedName("high")
    public String high;
    @Expose
    @SerializedName("low")
    public String low;
}
