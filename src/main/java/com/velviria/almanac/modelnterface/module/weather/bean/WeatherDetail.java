package com.velviria.almanac.modelnterface.module.weather.bean;

import java.io.Serializable;

/**
 * A city's current weather; the weather module fills in its fields.
 */
public class WeatherDetail implements Serializable {
    public String iconCode;
    public String temperature;
    public String weatherName;
}
