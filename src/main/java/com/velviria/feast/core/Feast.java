package com.velviria.feast.core;

/**
 * One festival of a day. festivalType: 0 a solar-date festival, 1 a weekday-rule (folk) day, 2 a
 * lunar festival, 3 a solar-term festival. Ids are stable per entry: 100+ solar, 200+ weekday
 * rule, 300+ lunar, 400 + term index.
 */
public class Feast {

    public static final int TYPE_SOLAR = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_LUNAR = 2;
    public static final int TYPE_TERM = 3;

    public int id;
    public String name;
    public int festivalType;

    public Feast(int id, String name, int festivalType) {
        this.id = id;
        this.name = name;
        this.festivalType = festivalType;
    }

    @Override
    public String toString() {
        return name;
    }
}
