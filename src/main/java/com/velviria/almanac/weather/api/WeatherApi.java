/*
 * Builds each request to the weather server as BASE_URL plus an endpoint path, adds the location
 * and any start and count parameters, and sends it through the shared HttpManager with the
 * caller's callback. Each public method covers one endpoint. request() makes a builder with the
 * location parameter, and get() finishes the builder and sends it. searchCity skips request()
 * because its only parameter is q. The class holds no state.
 */
package com.velviria.almanac.weather.api;

import android.content.Context;

import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.StringCallback;

/**
 * Requests to the maker's weather server. Each answer reaches the callback as the raw JSON on the
 * main thread; location is a city name or a city id.
 */
public final class WeatherApi {
    /**
     * Paths are appended with no separator, so this must keep its trailing slash. For example,
     * "weather/now" becomes BASE_URL + "weather/now". WeatherServiceImpl.buildUrl and getBaseUrl
     * return this same value.
     */
    public static final String BASE_URL = "https://api.weather.almanac.example/v3/";

    /**
     * Never instantiated; every member is static.
     */
    private WeatherApi() {
    }

    /** {"results":[{"location":{...},"now":{...},"last_update":...}]} */
    public static void getWeatherNow(Context context, String location, StringCallback<String> callback) {
        get(context, request("weather/now", location), callback);
    }

    /** {"results":[{"daily":[...]}]}: days days from day start (0 is today). */
    public static void getWeatherDaily(Context context, String location, int start, int days, StringCallback<String> callback) {
        get(context, request("weather/daily", location).addParam("start", start).addParam("days", days), callback);
    }

    /** {"results":[{"hourly":[...]}]}: hours hours from hour start (0 is the coming hour). */
    public static void getWeatherHours(Context context, String location, int start, int hours, StringCallback<String> callback) {
        get(context, request("weather/hourly", location).addParam("start", start).addParam("hours", hours), callback);
    }

    /** {"results":[{"alarms":[...]}]} */
    public static void getWeatherAlarm(Context context, String location, StringCallback<String> callback) {
        get(context, request("weather/alarm", location), callback);
    }

    /** {"results":[{"air":{"city":{"aqi":...,"quality":...}}}]}; scope "city" gives the city's value. */
    public static void getAirNow(Context context, String location, String scope, StringCallback<String> callback) {
        get(context, request("air/now", location).addParam("scope", scope), callback);
    }

    /** {"results":[{"suggestion":{"dressing":{"brief","details"},...}}]} */
    public static void getLifeSuggestion(Context context, String location, StringCallback<String> callback) {
        get(context, request("life/suggestion", location), callback);
    }

    /** {"results":[{"limit":{"limits":[{"memo","plates"}]}}]} */
    public static void getDrivingRestriction(Context context, String location, StringCallback<String> callback) {
        get(context, request("life/driving_restriction", location), callback);
    }

    /** {"results":[{"sun":[{"date","sunrise","sunset"}]}]} */
    public static void getSunRiseSet(Context context, String location, int start, int days, StringCallback<String> callback) {
        get(context, request("geo/sun", location).addParam("start", start).addParam("days", days), callback);
    }

    /** {"cities":[{"cityId","city","province","country","lat","lon"}]} */
    public static void searchCity(Context context, String query, StringCallback<String> callback) {
        get(context, new HttpRequest.Builder(BASE_URL + "location/search").addParam("q", query), callback);
    }

    /**
     * Example: request("air/now", "x") gives a builder for BASE_URL + "air/now" with location=x.
     * Callers then chain further addParam calls, such as scope or start and days, before passing
     * it to get().
     */
    private static HttpRequest.Builder request(String path, String location) {
        return new HttpRequest.Builder(BASE_URL + path).addParam("location", location);
    }

    /**
     * Every public method ends here, so a change to how requests are built or sent affects all
     * endpoints at once.
     */
    private static void get(Context context, HttpRequest.Builder builder, StringCallback<String> callback) {
        // The builder is finished only here, after the method is set, so parameters added by the
        // callers are already in place when build() runs.
        HttpManager.getInstance(context).request(builder.setMethod(0).build(), callback, null);
    }
}
