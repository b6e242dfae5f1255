/*
 * Holds a name, two boolean flags and a long birth value, and maps them to and from a flat JSON
 * object using the same key names. toBean returns null instead of this for null or empty input,
 * leaving the fields untouched, so callers must check the result before using it.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

public class YunshiContacts extends AbsJsonable<YunshiContacts> {
    public String name;
    public boolean sex;
    public long birth;
    public boolean islunar;

    @Override
    public YunshiContacts toBean(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject object = str2Json(jsonStr);
            name = object.optString("name");
            // optBoolean and optLong give false and 0 when a key is absent or cannot be converted.
            sex = object.optBoolean("sex");
            birth = object.optLong("birth");
            islunar = object.optBoolean("islunar");
            return this;
        } else {
            return null;
        }
    }

    @Override
    public String toJson() {
        String json = null;
        if (this != null) {
            JSONObject obj = new JSONObject();
            optPut(obj, "name", name);
            optPut(obj, "sex", sex);
            optPut(obj, "birth", birth);
            optPut(obj, "islunar", islunar);
            json = obj.toString();
        }
        return json;
    }

    @Override
    public String toString() {
        return "YunshiContacts{" +
                "name='" + name + '\'' +
                ", sex=" + sex +
                ", birth=" + birth +
                ", islunar=" + islunar +
                '}';
    }
}
