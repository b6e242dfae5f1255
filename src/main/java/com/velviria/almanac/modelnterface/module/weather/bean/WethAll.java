/*
 * Full weather bean that extends the city header of WethDetail with hourly and five-day WethInfo
 * lists, a current reading and an AirQuality. toBean first lets the superclass read city_id, city
 * and update_at from the same text, then parses the rest. toJson starts from the superclass JSON
 * and adds the other keys to it.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WethAll extends WethDetail<WethAll> {
    public List<WethInfo> oneday;
    public List<WethInfo> fiveday;
    public WethInfo current;
    public AirQuality airQuality;


    @Override
    public WethAll toBean(String s) {
        super.toBean(s);
        JSONObject json = str2Json(s);
        JSONArray array = json.optJSONArray("twenty_four");
        // A missing or empty twenty_four array leaves oneday null rather than an empty list.
        // five_day is handled the same way below.
        if (array != null && array.length() != 0) {
            oneday = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                WethInfo bean = new WethInfo();
                // Each array element is taken as text and parsed into its own WethInfo.
                bean = bean.toBean(array.optString(i));
                oneday.add(bean);
            }
        }
        array = json.optJSONArray("five_day");
        if (array != null && array.length() != 0) {
            fiveday = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                WethInfo bean = new WethInfo();
                bean = bean.toBean(array.optString(i));
                fiveday.add(bean);
            }
        }

        String str = json.optString("current");
        if (!TextUtils.isEmpty(str)) {
            current = new WethInfo();
            current.toBean(str);
        }
        str = json.optString("air_quality");
        if (!TextUtils.isEmpty(str)) {
            airQuality = new AirQuality();
            // AirQuality.toBean returns null when the object has none of its keys, so airQuality
            // can end up null even when air_quality is present.
            airQuality = airQuality.toBean(str);
        }
        return this;
    }

    @Override
    public String toString() {
        return "WethAll{" +
                "oneday=" + oneday +
                ", fiveday=" + fiveday +
                ", current=" + current +
                ", airQuality=" + airQuality +
                '}';
    }

    @Override
    public String toJson() {
        String s = super.toJson();
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(s)) {
            json = str2Json(s);
        }
        try {
            if (oneday == null || oneday.size() == 0) {
                // An empty or null list is written as the string "[]", not as a JSON array.
                // optJSONArray in toBean returns null for a string, so the list stays null after
                // reloading.
                json.putOpt("twenty_four", "[]");
            } else {
                JSONArray ja = new JSONArray();
                for (WethInfo hour : oneday) {
                    ja.put(hour.toJson());
                }
                json.putOpt("twenty_four", ja);
            }

            if (fiveday == null || fiveday.size() == 0) {
                json.putOpt("five_day", "[]");
            } else {
                JSONArray ja = new JSONArray();
                for (WethInfo day : fiveday) {
                    ja.put(day.toJson());
                }
                json.putOpt("five_day", ja);
            }
            if (current != null) json.put("current", current.toJson());
            if (airQuality != null) json.put("air_quality", airQuality.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
