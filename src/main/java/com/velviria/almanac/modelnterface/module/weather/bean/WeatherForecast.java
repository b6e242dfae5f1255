package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A weather alarm of a city: its title, text and when it was issued.
 */
public class WeatherForecast implements Serializable {
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("content")
    public String content;
    /** When it was issued, ISO time. */
    @Expose
    @SerializedName("pub_date")
    public String time;
    @Expose
    @SerializedName("description")
    public String fullText;
    @Expose
    @SerializedName("short_text")
    public String shortText;
}
