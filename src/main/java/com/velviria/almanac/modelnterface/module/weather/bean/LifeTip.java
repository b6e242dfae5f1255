/*
 * A Gson bean whose fields are filled from the JSON keys named in @SerializedName. @Expose keeps
 * each field in when Gson is told to require it.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sunrise and sunset of one day (HH:mm).
 */
public class LifeTip implements Serializable {
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("sunrise")
    public String sunrise;
    @Expose
    @SerializedName("sunset")
    public String sunset;
}
