/*
 * Holds the process-wide map from request URI strings to ETag values, which ApiRequests.saveEtag
 * fills after 200 responses. One instance is created by the first getInstance call and then
 * shared. Lookups return null for unknown keys.
 */
package cn.jalranix.sdk.api;

import java.util.HashMap;

/**
 * Etag 缓存
 */
public class EtagCache {

    private static EtagCache instance;

    private HashMap<String, String> properties = new HashMap<>();

    public static EtagCache getInstance() {
        if (instance == null) {
            instance = new EtagCache();
        }
        return instance;
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getKeyParams(String key) {
        return properties.get(key);
    }

    public void removeKey(String key) {
        properties.remove(key);
    }

    public void clear() {
        properties.clear();
    }
}
