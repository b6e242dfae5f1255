/*
 * ARouter service contract for the weather module. It covers city storage and lookup, location
 * listeners, device and request parameters, and network requests whose results arrive through the
 * WeatherCallbacks interfaces. Host objects pass through register, attach, bindView, onPause,
 * detach and unregister, and activity and permission results are forwarded to the implementation.
 * The parse methods turn raw response text into the same bean types the request callbacks deliver,
 * so cached and fresh data share one shape.
 */
package com.velviria.almanac.modelnterface.module.weather.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;

import java.util.List;

public interface WeatherApi extends IProvider {

    boolean isOffline(Context context);

    boolean isDataStale(Context context);

    void setNotifyEnabled(Context context, boolean flag);

    void clearCache(Context context);

    long insertCityRecord(Context context, String cityId, String city);

    void saveUpdateTime(Context context, long time);

    void clearCity(Context context);

    void refresh(Context context);

    void setAutoLocate(Context context, String cityId, boolean autoLocate);

    String getLastCityId(Context context);

    double[] getCoordinates(Context context);

    boolean isCityCached(Context context, String cityId);

    void saveCity(Context context, CityInfo city);

    String getCity();

    String getProvince();

    boolean hasLocationPermission(Context context);

    void setDebug(Context context, boolean flag);

    String getChannel();

    String getPlatform();

    String getAppVersion();

    String getDeviceId();

    String getUserAgent();

    List<CityInfo> loadCities(Context context);

    String getLanguage();

    String getBaseUrl();

    boolean isDebugMode();

    /**
     * Registered callbacks receive an ILocation together with an ILocationClient.RESULT status.
     */
    void addLocationCallback(LocationCallback callback);

    void removeLocationCallback(LocationCallback callback);

    ILocation getCurrentLocation();

    int getIconRes(int type);

    int getCityCount(Context context);

    Object createView(Context context);

    Class<? extends Activity> getMainActivityClass();

    Class<?> getCityListClass();

    Class<?> getDetailClass();

    /**
     * Delivers a CurrentWeatherResponse.CurrentWeatherItem, the same type parseDetail returns.
     */
    void requestResult(String cityId, String type, WeatherCallbacks.ResultCallback callback);

    /**
     * The callback receives a list of WeatherDaliy.
     */
    void requestDaily(String cityId, String type, WeatherCallbacks.DailyWeatherCallback callback);

    /**
     * The callback receives a CityAirResponse.AirResultItem, the same type parseCurrent returns,
     * not a CurrentWeatherItem.
     */
    void requestCurrent(String cityId, String type, WeatherCallbacks.CurrentWeatherCallback callback);

    /**
     * The callback receives a list of WeatherAlert.
     */
    void requestRecords(String cityId, String type, WeatherCallbacks.RecordListCallback callback);

    void register(Object host);
    void attach(Object host);
    void detach(Object host);

    void unregister(Object host);

    void bindView(Object host, View view);

    void handleActivityResult(Object host, int requestCode, int resultCode, Intent intent);

    void handlePermissionResult(Object host, int requestCode, String[] permissions, int[] grantResults);

    void onPause(Object host);

    String buildUrl(String path, String host);

    /**
     * forceRefresh is the first argument here, unlike requestResult, where cityId comes first.
     * Both deliver through ResultCallback.
     */
    void requestResultCached(boolean forceRefresh, String cityId, WeatherCallbacks.ResultCallback callback);

    int toLevel(double value);

    int resolveIndex(Context context, String cityId);

    String resolveCityName(String cityId);

    long parseTimestamp(String timestamp);

    CurrentWeatherResponse.CurrentWeatherItem parseDetail(String data);

    /**
     * Returns WeatherForecast items, the element type that DailyListCallback also uses.
     */
    List<WeatherForecast> parseHourly(String data);

    CityAirResponse.AirResultItem parseCurrent(String data);
}
