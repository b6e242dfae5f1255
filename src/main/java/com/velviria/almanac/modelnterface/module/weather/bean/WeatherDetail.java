package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city's current weather, the "now" object of the weather server's answer. Numbers stay
 * strings as sent; an absent key leaves its field null.
 */
public class WeatherDetail implements Serializable {
    /** The weather code, which names the icon alc_weather_code_&lt;code&gt;. */
    @Expose
    @SerializedName("code")
    public String iconCode;
    /** The weather's words, e.g. 晴. */
    @Expose
    @SerializedName("text")
    public String description;
    @Expose
    @SerializedName("temperature")
    public String temperature;
    @Expose
    @SerializedName("humidity")
    public String humidity;
    @Expose
    @SerializedName("wind_direction")
    public String windDirection;
    @Expose
    @SerializedName("wind_scale")
    public String windLevel;
    @Expose
    @SerializedName("wind_speed")
    public String windSpeed;
    /** The felt temperature. */
    @Expose
    @SerializedName("feels_like")
    public String bodyFeel;
    /** The visibility in km. */
    @Expose
    @SerializedName("visibility")
    public String energyLevel;
    @Expose
    @SerializedName("pressure")
    public String pressure;
}
