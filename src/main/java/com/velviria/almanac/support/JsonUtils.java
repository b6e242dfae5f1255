/*
 * Wraps org.json calls so that errors never reach the caller: parseJson falls back to an empty
 * object, putSafely logs, and getJsonString returns null.
 */
package com.velviria.almanac.support;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // An empty object lets callers use opt lookups without null checks; text that is not
            // JSON yields {}, where optInt of any key gives 0.
            return new JSONObject();
        }
    }

    public static void putSafely(JSONObject obj, String key, Object value) {
        try {
            // putOpt does nothing when the key or the value is null.
            obj.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getJsonString(String jsonStr, String key) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws when the key is missing, so bad JSON and an absent key both end in
            // null.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
