/*
 * Single pollutant reading whose current, min and max values are kept as strings. toBean and
 * toJson use the same three keys, so a reading survives a round trip.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import oms.mmc.util.JsonUtils;

public class QualityItem extends AbsJsonable<QualityItem> {
    public String current;
    public String min;
    public String max;


    @Override
    public QualityItem toBean(String s) {
        JSONObject json = str2Json(s);
        // Missing keys become empty strings. For example, {"current":"35"} gives current "35",
        // with min and max both "".
        current = json.optString("current", "");
        min = json.optString("min", "");
        max = json.optString("max", "");
        return this;
    }

    @Override
    public String toJson() {
        if (this == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "current", current);
        JsonUtils.put(json, "min", min);
        JsonUtils.put(json, "max", max);
        return json.toString();
    }

    @Override
    public String toString() {
        return "QualityItem{" +
                "current='" + current + '\'' +
                ", min='" + min + '\'' +
                ", max='" + max + '\'' +
                '}';
    }
}
