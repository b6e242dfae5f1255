/*
 * Air-quality summary bean that reads and writes level, influence, suggest and aqi as strings,
 * using empty strings for missing keys.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import oms.mmc.util.JsonUtils;

public class QualityDetail extends AbsJsonable<QualityDetail> {
    public String level;
    public String influence;
    public String suggest;
    /**
     * toBean never reads max and toJson never writes it, so it shows up only in toString and stays
     * null unless set directly.
     */
    public String max;
    public String aqi;


    @Override
    public QualityDetail toBean(String s) {
        JSONObject json = str2Json(s);
        // With the empty-string default, a missing key becomes "" rather than null, and toJson
        // writes it back as an empty value.
        level = json.optString("level", "");
        influence = json.optString("influence", "");
        suggest = json.optString("suggest", "");
        aqi = json.optString("aqi", "");
        return this;
    }

    @Override
    public String toJson() {
        if (this == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "level", level);
        JsonUtils.put(json, "influence", influence);
        JsonUtils.put(json, "suggest", suggest);
        JsonUtils.put(json, "aqi", aqi);
        return json.toString();
    }

    @Override
    public String toString() {
        return "QualityDetail{" +
                "level='" + level + '\'' +
                ", influence='" + influence + '\'' +
                ", suggest='" + suggest + '\'' +
                ", max='" + max + '\'' +
                ", aqi='" + aqi + '\'' +
                '}';
    }
}
