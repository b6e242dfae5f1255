/*
 * Gson model of the life suggestion answer. Readers take the first result's suggestion.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndexes;

import java.util.List;

/**
 * The weather server's life index answer: results[0].suggestion.
 */
public class LifeSuggestionResponse {
    /**
     * Gson leaves this null when the answer has no results key.
     */
    @Expose
    @SerializedName("results")
    public List<LifeSuggestionResult> results;

    public static class LifeSuggestionResult {
        /**
         * The whole suggestion object, mapped into LifeIndexes.
         */
        @Expose
        @SerializedName("suggestion")
        public LifeIndexes indexes;
    }
}
