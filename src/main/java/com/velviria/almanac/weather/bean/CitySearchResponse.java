package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;

import java.util.List;

/**
 * The weather server's city search answer: the cities whose name, province or id match.
 */
public class CitySearchResponse {
    @Expose
    @SerializedName("cities")
    public List<CityInfo> cities;
}
