package com.velviria.almanac.almanac.zeri.bean;

/** A zeri answer, from the server (JSON) or worked out on the device: the people and the days. */
public class ZeriResult {
    public ResultProfile profile;
    public ResultData dates;
}
