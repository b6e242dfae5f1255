package oms.mmc.util;

import org.json.JSONObject;

/** The JSON helpers of com.velviria.almanac.support.JsonUtils under the names these callers use. */
public class JsonUtils {

    public static JSONObject parse(String json) {
        return com.velviria.almanac.support.JsonUtils.parseJson(json);
    }

    public static void put(JSONObject obj, String key, Object value) {
        com.velviria.almanac.support.JsonUtils.putSafely(obj, key, value);
    }
}
