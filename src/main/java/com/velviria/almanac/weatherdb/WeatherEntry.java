/*
 * One weather_data row: begin and end times are epoch milliseconds, and data holds the
 * actioncontent column.
 */
package com.velviria.almanac.weatherdb;

/**
 * 保存到数据库的通知数据封装
 */
public class WeatherEntry {

    public long id;
    public long beginTime;
    public long endTime;
    public String data;
    public String title;
    public String content;
}
