/*
 * Gson model of the driving restriction answer. Readers take the first result's limit.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;

import java.util.List;

/**
 * The weather server's driving restriction answer: results[0].limit.
 */
public class DrivingRestrictionResponse {
    /**
     * Gson fills this from the results array and leaves it null if the key is missing.
     */
    @Expose
    @SerializedName("results")
    public List<DrivingRestrictionResult> results;

    /**
     * One element of results, holding the limit object.
     */
    public static class DrivingRestrictionResult {
        @Expose
        @SerializedName("limit")
        public LimitResponse limit;
    }
}
