/*
 * City bean built either from a located ILocation or from JSON. toBean and toJson use the same
 * seven snake_case keys, so cityId, code, lon, lat, country, province and city survive a round
 * trip. district, path and id are neither written nor read.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

public class CityInfo extends AbsJsonable<CityInfo> {

    public String cityId;
    public String country;
    public String province;
    public String city;
    public String district;

    @Deprecated
    public int id;
    public String code;
    public String lon;
    public String lat;
    public String path;

    public CityInfo() {
    }

    /**
     * Copies the location's street into district and turns latitude and longitude into strings
     * with String.valueOf. country is left null.
     */
    public CityInfo(ILocation location) {
        cityId = location.getCityId();
        province = location.getProvince();
        city = location.getCity();
        district = location.getStreet();
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        code = location.getCode();
    }

    @Override
    public CityInfo toBean(String s) {
        JSONObject json = str2Json(s);
        cityId = json.optString("city_id");
        code = json.optString("country_code");
        lon = json.optString("longitude");
        lat = json.optString("latitude");
        country = json.optString("country");
        province = json.optString("province");
        city = json.optString("city");
        return this;
    }

    /**
     * A city counts as valid only when cityId is non-null and non-empty. toBean's optString gives
     * an empty string for a missing city_id, so such a record is invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(cityId);
    }

    public String getCode() {
        return code;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public boolean equals(Object o) {
        // Two CityInfo objects are equal when super.equals holds or their cityIds match under
        // TextUtils.equals, so two null ids also compare equal.
        return super.equals(o) || (o instanceof CityInfo && TextUtils.equals(cityId, ((CityInfo) o).cityId));
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        // These keys must stay in step with those toBean reads for a round trip to keep the
        // values.
        optPut(json, "city_id", cityId);
        optPut(json, "country_code", code);
        optPut(json, "longitude", lon);
        optPut(json, "latitude", lat);
        optPut(json, "country", country);
        optPut(json, "province", province);
        optPut(json, "city", city);
        return json.toString();
    }

    @Override
    public String toString() {
        return "CityInfo{" +
                "id='" + cityId + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", code='" + code + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }

}
