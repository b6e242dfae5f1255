package com.velviria.almanac.common;

import com.google.gson.Gson;

/** One shared Gson, handed out under the names callers use. */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getParser() {
        return GSON;
    }

    /** Null for malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
