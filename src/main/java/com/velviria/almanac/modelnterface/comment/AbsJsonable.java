/*
 * Base for types implementing IJsonable, with two helpers for subclasses: str2Json turns any parse
 * exception into a logged error and an empty JSONObject, and optPut writes through putOpt,
 * swallows JSONException and returns the same object for chaining.
 */
package com.velviria.almanac.modelnterface.comment;

import oms.mmc.util.DebugConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json base class.
 */

public abstract class AbsJsonable<T> implements IJsonable<T> {

    /**
     * String to JSONObject.
     */
    protected JSONObject str2Json(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                return jsonObject;
            }
        } catch (Exception e) {
            DebugConfig.logError("[json] String to JsonObject err =>>" + e.getMessage());
        }
        return new JSONObject();
    }

    protected JSONObject optPut(JSONObject json, String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
