/*
 * Generic weather header bean holding a numeric city id, a city name and an update timestamp. T is
 * the concrete subclass, and toBean returns it by casting this, as WethAll does by extending
 * WethDetail<WethAll>.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import oms.mmc.util.JsonUtils;

public class WethDetail<T> extends AbsJsonable<T> {
    public int cityId;
    public String city;
    public long update;

    @Override
    public T toBean(String s) {
        JSONObject json = str2Json(s);
        // optInt and optLong give 0 for missing or non-numeric values. For example, {"city":"A"}
        // gives cityId 0 and update 0.
        cityId = json.optInt("city_id");
        city = json.optString("city", "");
        update = json.optLong("update_at");
        return (T) this;
    }

    @Override
    public String toJson() {
        if (this == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "city_id", Integer.valueOf(cityId));
        JsonUtils.put(json, "city", city);
        JsonUtils.put(json, "update_at", Long.valueOf(update));
        return json.toString();
    }

    @Override
    public String toString() {
        return "WethDetail{" +
                "cityId=" + cityId +
                ", city='" + city + '\'' +
                ", update='" + update + '\'' +
                '}';
    }

    public int getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public long getUpdate() {
        return update;
    }
}
