package com.velviria.almanac.db.zeri.entity;

/** A favourite day of the zeri results: the matter, good or bad days, and the day (ms). */
public class ZeriCollect {

    public long id;
    public String name;
    public boolean isYi;
    public long time;

    public ZeriCollect(long id, String name, boolean isYi, long time) {
        this.id = id;
        this.name = name;
        this.isYi = isYi;
        this.time = time;
    }
}
