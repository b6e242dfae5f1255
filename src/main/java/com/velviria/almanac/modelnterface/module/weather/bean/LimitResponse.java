/*
 * Gson target for a limits reply: a list of items, each with a memo string and a list of plate
 * strings.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LimitResponse {
    @Expose
    @SerializedName("limits")
    public List<LimitItem> limits;

    public static class LimitItem {
        @Expose
        @SerializedName("memo")
        public String memo;

        @Expose
        @SerializedName("plates")
        public List<String> plates;
    }
}
