/*
 * Hand-written JSON round trip for one weather snapshot, using org.json instead of Gson. toBean
 * parses a string through the base class helper and fills every field. Strings default to an empty
 * string and ints to 0 when a key is missing. toJson writes the same keys back, so its output can
 * be read again by toBean. Most getters are protected, and getTimestamp widens the stored int and
 * scales it by 1000.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

import oms.mmc.util.JsonUtils;

/**
 * 天气信息
 *
 */
public class WethInfo extends AbsJsonable<WethInfo> {

    //    天气ID
    public String id;
    //    地区名称
    public String name;
    //    当前温度
    public int tempCurrent;
    //    最高温度
    public int tempMax;
    //    最低温度
    public int tempMin;
    //    风速
    public String windSpeed;
    //    风向
    public String windDirec;
    //    湿度
    public String humidity;
    /**
     * Read from and written to the day_hour key.
     */
    public String hourOfDay;
    //    体感温度
    public String realFeel;
    //    日期
    public String day;

    /**
     * Int read from the timestamp key; getTimestamp returns it as a long multiplied by 1000.
     */
    public int timestamp;
    public String comfort;
    public String dress;

    @Override
    public WethInfo toBean(String json) {
        // Every opt call below returns a default, not an exception, when its key is missing.
        JSONObject jsonObject = str2Json(json);
        id = jsonObject.optString("wth_id", "");
        name = jsonObject.optString("wth_name", "");
        // optInt with no fallback gives 0 for a missing or unparseable value, so a missing
        // temperature reads the same as a real 0.
        tempCurrent = jsonObject.optInt("temp");
        tempMin = jsonObject.optInt("temp_min");
        tempMax = jsonObject.optInt("temp_max");
        windSpeed = jsonObject.optString("wind_speed", "");
        windDirec = jsonObject.optString("wind_direct", "");
        humidity = jsonObject.optString("humidity", "");
        hourOfDay = jsonObject.optString("day_hour", "");
        // This key is camelCase unlike the others; toJson writes the same spelling, so the round
        // trip still matches.
        realFeel = jsonObject.optString("realFeel", "");
        day = jsonObject.optString("day", "");
        timestamp = jsonObject.optInt("timestamp", 0);
        comfort = jsonObject.optString("comfort", "");
        dress = jsonObject.optString("dress", "");
        // Fills and returns the same instance, so a call can be chained after construction.
        return this;
    }

    @Override
    public String toJson() {
        String json = null;
        if (this != null) {
            // Keys mirror those read in toBean one for one; renaming a key in only one method
            // breaks the round trip.
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "wth_id", id);
            JsonUtils.put(jsonObject, "wth_name", name);
            JsonUtils.put(jsonObject, "temp", tempCurrent);
            JsonUtils.put(jsonObject, "temp_min", tempMin);
            JsonUtils.put(jsonObject, "temp_max", tempMax);
            JsonUtils.put(jsonObject, "wind_speed", windSpeed);
            JsonUtils.put(jsonObject, "wind_direct", windDirec);
            JsonUtils.put(jsonObject, "humidity", humidity);
            JsonUtils.put(jsonObject, "day_hour", hourOfDay);
            JsonUtils.put(jsonObject, "realFeel", realFeel);
            JsonUtils.put(jsonObject, "day", day);
            JsonUtils.put(jsonObject, "timestamp", timestamp);
            JsonUtils.put(jsonObject, "comfort", comfort);
            JsonUtils.put(jsonObject, "dress", dress);
            return jsonObject.toString();
        }
        return json;
    }

    @Override
    public String toString() {
        // Debug text of the fields; timestamp is not part of it.
        return "WethInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tempCurrent='" + tempCurrent + '\'' +
                ", tempMax='" + tempMax + '\'' +
                ", tempMin='" + tempMin + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", windDirec='" + windDirec + '\'' +
                ", humidity='" + humidity + '\'' +
                ", hourOfDay='" + hourOfDay + '\'' +
                ", realFeel='" + realFeel + '\'' +
                ", day='" + day + '\'' +
                ", comfort='" + comfort + '\'' +
                ", dress='" + dress + '\'' +
                '}';
    }

    /**
     * Protected getters can be reached only from subclasses and this package, while comfort and
     * dress have public ones.
     */
    protected String getId() {
        return id;
    }

    protected String getName() {
        return name;
    }

    protected int getTempCurrent() {
        return tempCurrent;
    }

    protected int getTempMax() {
        return tempMax;
    }

    protected int getTempMin() {
        return tempMin;
    }

    protected String getWindSpeed() {
        return windSpeed;
    }

    protected String getWindDirec() {
        return windDirec;
    }

    protected String getHumidity() {
        return humidity;
    }

    protected String getHourOfDay() {
        return hourOfDay;
    }

    protected String getRealFeel() {
        return realFeel;
    }

    protected String getDay() {
        return day;
    }

    /**
     * Appending three zeros to the decimal text multiplies by 1000 in long range, where int math
     * could overflow. For example, 1500000000 becomes the text 1500000000000 and parses to
     * 1500000000000L.
     */
    protected long getTimestamp() {
        return Long.valueOf(String.valueOf(timestamp) + "000");
    }

    public String getComfort() {
        return comfort;
    }

    public String getDress() {
        return dress;
    }
}
