package com.velviria.almanac.modelnterface.module.weather.bean;

import java.io.Serializable;

/**
 * A weather alarm of a city: its title and text.
 */
public class WeatherForecast implements Serializable {
    public String city;
    public String title;
    public String content;
}
