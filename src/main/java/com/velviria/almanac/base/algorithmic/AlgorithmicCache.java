package com.velviria.almanac.base.algorithmic;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The last computed days, keyed by day and shichen; cleared when the language changes so the
 * texts are built again.
 */
public final class AlgorithmicCache {

    private static final int MAX = 64;
    private static final Map<Long, AlmanacData> CACHE = new LinkedHashMap<Long, AlmanacData>(MAX, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, AlmanacData> eldest) {
            return size() > MAX;
        }
    };

    private AlgorithmicCache() {
    }

    static synchronized AlmanacData get(long key) {
        return CACHE.get(key);
    }

    static synchronized void put(long key, AlmanacData data) {
        CACHE.put(key, data);
    }

    public static synchronized void clear(Context context) {
        CACHE.clear();
        AlmanacCalculator.reset();
    }
}
