/*
 * Holds two strings and maps them to and from a flat JSON object under the keys "index" and
 * "haul", using the AbsJsonable helpers str2Json and optPut. It is also the nested entry type that
 * YunshiBean parses and writes.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

public class YunshiBaseItem extends AbsJsonable<YunshiBaseItem> {
    public String index;//指数
    public String haul;//每天的运程

    @Override
    public YunshiBaseItem toBean(String jsonStr) {
        JSONObject json = str2Json(jsonStr);
        // optString gives an empty string for an absent key, so a missing key leaves the field as
        // "" rather than null.
        index = json.optString("index");
        haul = json.optString("haul");
        return this;
    }

    @Override
    public String toJson() {
        String json = null;
        if (this != null) {
            JSONObject obj = new JSONObject();
            optPut(obj, "index", index);
            optPut(obj, "haul", haul);
            json = obj.toString();
        }

        return json;
    }

    @Override
    public String toString() {
        return "YunshiBaseItem{" +
                "index='" + index + '\'' +
                ", haul='" + haul + '\'' +
                '}';
    }
}
