package com.velviria.almanac.almanac.zeri.bean;

import java.io.Serializable;

/**
 * A matter to choose days for: its name as the almanac's yi/ji lists write it, its index in
 * almanac_yiji_list (and so in almanac_yiji_analysis), whether good (yi) or bad (ji) days are
 * wanted, and whether it concerns two people (both birthdays are asked for).
 */
public class ZeriType implements Serializable {

    public String name;
    public int id;
    public boolean isYi;
    public boolean isDouble;

    public ZeriType(String name, int id, boolean isYi, boolean isDouble) {
        this.name = name;
        this.id = id;
        this.isYi = isYi;
        this.isDouble = isDouble;
    }

    /** The name, as a list of matters shows it. */
    @Override
    public String toString() {
        return name;
    }
}
