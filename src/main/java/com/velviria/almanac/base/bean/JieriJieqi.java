package com.velviria.almanac.base.bean;

import java.io.Serializable;

/** A festival or solar term on a day: its name, a description and the day's time in seconds. */
public class JieriJieqi implements Serializable {

    private String name;
    private String desc;
    private long timestamp;

    public JieriJieqi(String name, String desc, long timestamp) {
        this.name = name;
        this.desc = desc;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
