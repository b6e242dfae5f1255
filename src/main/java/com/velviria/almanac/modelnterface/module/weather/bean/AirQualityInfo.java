/*
 * Gson-bound air-quality reading that holds the aqi and quality values as strings, nested in
 * CityAirResponse.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirQualityInfo {

    @Expose
    @SerializedName("aqi")
    public String aqi;
    @Expose
    @SerializedName("quality")
    public String quality;
}
