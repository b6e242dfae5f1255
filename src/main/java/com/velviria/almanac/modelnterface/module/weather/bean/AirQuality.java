/*
 * Bean for an air-quality JSON object holding six pollutant readings and one overall summary.
 * toBean reads each key as text and parses it with QualityItem, or with QualityDetail for mass.
 * toJson writes back only the non-null fields under the same keys, so a round trip keeps the key
 * names, including pm2.5 for the pm25 field.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import oms.mmc.util.JsonUtils;

public class AirQuality extends AbsJsonable<AirQuality> {
    public QualityItem pm25;
    public QualityItem pm10;
    public QualityItem o3;
    public QualityItem no2;
    public QualityItem so2;
    public QualityItem co;
    public QualityDetail mass;


    @Override
    public AirQuality toBean(String s) {
        JSONObject json = str2Json(s);

        // canUse stays true only while no key has produced a value. Any non-empty key sets it to
        // false.
        boolean canUse = true;

        // The JSON key is pm2.5 with a dot, which cannot be a Java name, so the field is pm25.
        String str = json.optString("pm2.5");
        if (!TextUtils.isEmpty(str)) {
            pm25 = new QualityItem();
            pm25 = pm25.toBean(str);
            canUse = false;
        }

        str = json.optString("pm10");
        if (!TextUtils.isEmpty(str)) {
            pm10 = new QualityItem();
            pm10 = pm10.toBean(str);
            canUse = false;
        }

        str = json.optString("o3");
        if (!TextUtils.isEmpty(str)) {
            o3 = new QualityItem();
            o3 = o3.toBean(str);
            canUse = false;
        }

        str = json.optString("no2");
        if (!TextUtils.isEmpty(str)) {
            no2 = new QualityItem();
            no2 = no2.toBean(str);
            canUse = false;
        }

        str = json.optString("so2");
        if (!TextUtils.isEmpty(str)) {
            so2 = new QualityItem();
            so2 = so2.toBean(str);
            canUse = false;
        }

        str = json.optString("co");
        if (!TextUtils.isEmpty(str)) {
            co = new QualityItem();
            co = co.toBean(str);
            canUse = false;
        }

        str = json.optString("mass");
        if (!TextUtils.isEmpty(str)) {
            mass = new QualityDetail();
            mass = mass.toBean(str);
            canUse = false;
        }

        // Returns null when none of the seven keys has a non-empty value, as for {}. WethAll
        // assigns that result directly, so its airQuality then becomes null.
        if (canUse) {
            return null;
        } else {
            return this;
        }
    }

    @Override
    public String toJson() {
        if (this == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        if (pm25 != null) JsonUtils.put(json, "pm2.5", pm25.toJson());
        if (pm10 != null) JsonUtils.put(json, "pm10", pm10.toJson());
        if (o3 != null) JsonUtils.put(json, "o3", o3.toJson());
        if (no2 != null) JsonUtils.put(json, "no2", no2.toJson());
        if (so2 != null) JsonUtils.put(json, "so2", so2.toJson());
        if (co != null) JsonUtils.put(json, "co", co.toJson());
        if (mass != null) JsonUtils.put(json, "mass", mass.toJson());
        return json.toString();
    }

    @Override
    public String toString() {
        return "AirQuality{" +
                "pm25=" + pm25 +
                ", pm10=" + pm10 +
                ", o3=" + o3 +
                ", no2=" + no2 +
                ", so2=" + so2 +
                ", co=" + co +
                ", mass=" + mass +
                '}';
    }
}
