package com.velviria.almanac.almanac.zeri.bean;

import java.io.Serializable;
import java.util.List;

/** One category tab of the zeri home: its name and its matters. */
public class ZeriTabInfo implements Serializable {

    private final String name;
    private final List<ZeriType> types;

    public ZeriTabInfo(String name, List<ZeriType> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<ZeriType> getTypes() {
        return types;
    }
}
