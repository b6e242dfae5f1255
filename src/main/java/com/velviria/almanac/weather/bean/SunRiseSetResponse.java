package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeTip;

import java.util.List;

/**
 * The weather server's sunrise and sunset answer: results[0].sun, one item a day.
 */
public class SunRiseSetResponse {
    @Expose
    @SerializedName("results")
    public List<SunRiseSetResult> results;

    public static class SunRiseSetResult {
        @Expose
        @SerializedName("sun")
        public List<LifeTip> tips;
    }
}
