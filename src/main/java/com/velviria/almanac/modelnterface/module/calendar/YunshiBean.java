/*
 * Aggregates five YunshiBaseItem entries, an analysis text, a long date and a string array, and
 * maps them to and from one JSON object. toBean reads each entry key as text and hands it to a
 * fresh YunshiBaseItem to parse, so an entry is set only when its key holds non-empty text. toJson
 * passes each non-null entry's own toJson text to optPut. A round trip therefore keeps nested
 * entries as JSON text, which optString reads back the same way it reads an embedded object.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunshiBean extends AbsJsonable<YunshiBean> {
    public YunshiBaseItem love;//爱情-爱情运势
    public YunshiBaseItem work;//事业-事业运势

    public YunshiBaseItem money;//财富-财富运势
    public YunshiBaseItem body;//健康-健康运势
    public YunshiBaseItem complex;//每日指数-每日指数

    public String analysis;//运势解析

    /**
     * Kept in the order of the JSON "number" array; toBean sizes it to that array's length.
     */
    public String[] number;

    public long date;//日期

    @Override
    public YunshiBean toBean(String jsonStr) {
        JSONObject jo = str2Json(jsonStr);
        String clStr = null;
        // An absent key gives "", so the isEmpty check leaves the entry unset; on a reused
        // instance it keeps the value from an earlier call because nothing is cleared first.
        clStr = jo.optString("love");
        if (!TextUtils.isEmpty(clStr)) {
            love = new YunshiBaseItem();
            love.toBean(clStr);
        }
        clStr = jo.optString("work");
        if (!TextUtils.isEmpty(clStr)) {
            work = new YunshiBaseItem();
            work.toBean(clStr);
        }
        clStr = jo.optString("money");
        if (!TextUtils.isEmpty(clStr)) {
            this.money = new YunshiBaseItem();
            money.toBean(clStr);
        }

        clStr = jo.optString("body");
        if (!TextUtils.isEmpty(clStr)) {
            this.body = new YunshiBaseItem();
            body.toBean(clStr);
        }

        clStr = jo.optString("complex");
        if (!TextUtils.isEmpty(clStr)) {
            this.complex = new YunshiBaseItem();
            complex.toBean(clStr);
        }

        // Absent keys give "" for analysis and 0 for date.
        analysis = jo.optString("analysis");
        date = jo.optLong("date");
        JSONArray jsonArray = jo.optJSONArray("number");
        number = new String[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that getString rejects is logged and its slot stays null, so the array
            // length still matches the JSON array.
            try {
                number[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return this;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // Null entries are omitted, and toBean reads an omitted key back as an unset entry.
            if (love != null) {
                optPut(object, "love", love.toJson());
            }
            if (work != null) {
                optPut(object, "work", work.toJson());
            }
            if (money != null) {
                optPut(object, "money", money.toJson());
            }
            if (body != null) {
                optPut(object, "body", body.toJson());
            }
            if (complex != null) {
                optPut(object, "complex", complex.toJson());
            }
            optPut(object,"analysis",analysis);
            optPut(object,"date",date);
            // Elements are copied in index order so toBean restores the same sequence.
            JSONArray jsonArray = new JSONArray();
            for(int i = 0;i < number.length; i++){
                jsonArray.put(number[i]);
            }
            object.putOpt("number",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "YunshiBean{" +
                "love=" + love +
                ", work=" + work +
                ", money=" + money +
                ", body=" + body +
                ", complex=" + complex +
                ", analysis='" + analysis + '\'' +
                ", number=" + Arrays.toString(number) +
                ", date=" + date +
                '}';
    }
}
