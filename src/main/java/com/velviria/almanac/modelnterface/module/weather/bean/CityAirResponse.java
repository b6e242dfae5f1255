/*
 * Gson target for a city air-quality reply. It holds a results list, and each item's air object
 * carries the city AirQualityInfo reading. A key missing from the JSON leaves its field null.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 城市空气质量信息
 *
 */

public class CityAirResponse {

    @Expose
    @SerializedName("results")
    public List<AirResultItem> results;

    public static class AirResultItem {

        @Expose
        @SerializedName("air")
        public CityAirInfo air;

        public static class CityAirInfo {

            @Expose
            @SerializedName("city")
            public AirQualityInfo city;
        }
    }
}
