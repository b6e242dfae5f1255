package com.velviria.almanac.base.data.manager;

import com.velviria.almanac.base.algorithmic.AlmanacCalculator;

import java.util.Calendar;

/**
 * The almanac data the pages show: start works out today's almanac into the calculator's cache, so
 * the first page that shows it finds it ready.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        AlmanacCalculator.getAlmanacData(null, Calendar.getInstance());
    }
}
