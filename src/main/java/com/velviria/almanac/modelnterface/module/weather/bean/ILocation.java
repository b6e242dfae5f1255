/*
 * A read-only view of a place: its ids, its names from province down to street, and its
 * coordinates as doubles.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

/**
 * A located place.
 */
public interface ILocation {
    String getCityId();

    String getProvince();

    String getCity();

    String getStreet();

    double getLatitude();

    double getLongitude();

    String getCode();
}
