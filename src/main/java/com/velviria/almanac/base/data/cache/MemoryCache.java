package com.velviria.almanac.base.data.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's data kept in memory for the running process; the settings page clears it when a
 * setting that shapes the data (language, region, festivals, first day of the week) changes.
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        entries.clear();
    }
}
