package com.velviria.almanac.weather.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.common.app.AppHolder;
import com.velviria.almanac.modelnterface.module.weather.api.WeatherApi;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.activity.CityChoiceActivity;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.weather.lbs.WeatherLocator;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherCacheChecker;
import com.velviria.almanac.weather.util.WeatherTextFormatter;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.yunshi.AlmanacSettings;

import java.util.List;

import oms.mmc.util.DebugConfig;

/**
 * The weather module's service for the rest of the app: the saved cities, locating, the weather
 * of a city (cache first, then the server, through WeatherDataManager) and the AQI levels.
 * Other modules reach it through ModuleHub.getWeatherService and WeatherHelper.
 */
@Route(path = "/weather/service/main")
public class WeatherServiceImpl implements WeatherApi {

    @Override
    public void init(Context context) {
    }

    /** The running application. */
    private static Context app() {
        return AppHolder.getInstance().getContext();
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("alc_weather_settings", Context.MODE_PRIVATE);
    }

    private WeatherDataManager data() {
        return WeatherDataManager.getInstance(app());
    }

    private CityInfo firstCity() {
        List<CityInfo> cities = WeatherCityRepository.loadCities(app());
        return cities.isEmpty() ? null : cities.get(0);
    }

    // ---- switches ----

    /** Whether the user lets the app locate. */
    @Override
    public boolean isOffline(Context context) {
        return prefs(context).getBoolean("locate_enabled", true);
    }

    @Override
    public void setDebug(Context context, boolean flag) {
        prefs(context).edit().putBoolean("locate_enabled", flag).apply();
    }

    /** Whether the weather notices are on. */
    @Override
    public boolean isDataStale(Context context) {
        return prefs(context).getBoolean("notify_enabled", true);
    }

    @Override
    public void setNotifyEnabled(Context context, boolean flag) {
        prefs(context).edit().putBoolean("notify_enabled", flag).apply();
    }

    @Override
    public boolean isDebugMode() {
        return DebugConfig.DEBUG;
    }

    @Override
    public boolean hasLocationPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- cities and locating ----

    @Override
    public List<CityInfo> loadCities(Context context) {
        return WeatherCityRepository.loadCities(context);
    }

    @Override
    public void saveCity(Context context, CityInfo city) {
        WeatherCityRepository.addCity(context, city);
    }

    /** The number of saved cities, or -1 when there is none yet and the city is to be located. */
    @Override
    public int getCityCount(Context context) {
        int count = WeatherCityRepository.loadCities(context).size();
        return count == 0 ? -1 : count;
    }

    /** Before a new run of locating: the last fix is forgotten. */
    @Override
    public void clearCity(Context context) {
        WeatherLocator.getInstance(context).clearLocation();
    }

    /** Locates now, when the user lets the app locate; the city found goes first in the list. */
    @Override
    public void refresh(Context context) {
        if (isOffline(context)) {
            WeatherLocator.getInstance(context).startLocation(context);
        }
    }

    @Override
    public void addLocationCallback(LocationCallback callback) {
        WeatherLocator.getInstance(app()).addListener(callback);
    }

    @Override
    public void removeLocationCallback(LocationCallback callback) {
        WeatherLocator.getInstance(app()).removeListener(callback);
    }

    @Override
    public ILocation getCurrentLocation() {
        return WeatherLocator.getInstance(app()).getLocation();
    }

    /** The name of the first (located) city. */
    @Override
    public String getLastCityId(Context context) {
        CityInfo city = firstCity();
        return city == null ? null : city.city;
    }

    @Override
    public String getCity() {
        CityInfo city = firstCity();
        return city == null ? null : city.city;
    }

    @Override
    public String getProvince() {
        CityInfo city = firstCity();
        return city == null ? null : city.province;
    }

    /** {latitude, longitude} of the first city, or null. */
    @Override
    public double[] getCoordinates(Context context) {
        CityInfo city = firstCity();
        if (city == null || TextUtils.isEmpty(city.lat) || TextUtils.isEmpty(city.lon)) {
            return null;
        }
        return new double[]{Double.parseDouble(city.lat), Double.parseDouble(city.lon)};
    }

    // ---- weather alarms already told ----

    /** Notes that the city's alarms are looked at now; the time, or -1 for a city without a name. */
    @Override
    public long insertCityRecord(Context context, String cityId, String city) {
        if (TextUtils.isEmpty(cityId)) {
            return -1;
        }
        long now = System.currentTimeMillis();
        prefs(context).edit().putLong("checked#" + cityId, now).apply();
        return now;
    }

    /** Whether the alarm of the city was told already. */
    @Override
    public boolean isCityCached(Context context, String cityId) {
        return prefs(context).getBoolean("told#" + cityId, false);
    }

    @Override
    public void setAutoLocate(Context context, String cityId, boolean autoLocate) {
        prefs(context).edit().putBoolean("told#" + cityId, autoLocate).apply();
    }

    @Override
    public void saveUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("update_time", time).apply();
    }

    @Override
    public void clearCache(Context context) {
        WeatherCacheChecker.clear(context);
    }

    // ---- weather of a city ----

    @Override
    public void requestResult(String cityId, String type, WeatherCallbacks.ResultCallback callback) {
        data().getWeatherNow(cityId, type, callback);
    }

    @Override
    public void requestResultCached(boolean forceRefresh, String cityId, WeatherCallbacks.ResultCallback callback) {
        data().getWeatherNow(forceRefresh, cityId, callback);
    }

    @Override
    public void requestDaily(String cityId, String type, WeatherCallbacks.DailyWeatherCallback callback) {
        data().getWeatherDaily(cityId, type, callback);
    }

    @Override
    public void requestCurrent(String cityId, String type, WeatherCallbacks.CurrentWeatherCallback callback) {
        data().getAirNow(cityId, type, callback);
    }

    @Override
    public void requestRecords(String cityId, String type, WeatherCallbacks.RecordListCallback callback) {
        data().getWeatherHours(cityId, type, callback);
    }

    /** The cached current weather of the city (by name), or null. */
    @Override
    public CurrentWeatherResponse.CurrentWeatherItem parseDetail(String city) {
        return data().getCachedNow(city);
    }

    /** The cached alarms of the city (by name), or null. */
    @Override
    public List<WeatherForecast> parseHourly(String city) {
        return data().getCachedAlarm(city);
    }

    /** The cached air quality of the city (by name), or null. */
    @Override
    public CityAirResponse.AirResultItem parseCurrent(String city) {
        return data().getCachedAirNow(city);
    }

    /** Milliseconds of an alarm's time, or -1. */
    @Override
    public long parseTimestamp(String timestamp) {
        return WeatherUtils.parseTime(timestamp);
    }

    // ---- what the notices show ----

    /** The icon of a weather code. */
    @Override
    public int resolveIndex(Context context, String code) {
        return WeatherTextFormatter.getWeatherIcon(context, code);
    }

    /** A temperature as shown, e.g. 21°. */
    @Override
    public String resolveCityName(String temperature) {
        return WeatherTextFormatter.formatTemperature(temperature);
    }

    /** The level (0..5) of an AQI. */
    @Override
    public int getIconRes(int aqi) {
        return WeatherTextFormatter.getAirLevel(aqi);
    }

    @Override
    public int toLevel(double aqi) {
        return WeatherTextFormatter.getAirLevel((int) Math.round(aqi));
    }

    @Override
    public String getLanguage() {
        return AlmanacSettings.getLanguageMode(app()) == 1 ? "zh-Hant" : "zh-Hans";
    }

    // ---- pages ----

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return CityChoiceActivity.class;
    }

    @Override
    public Class<?> getCityListClass() {
        return WeatherDetailActivity.class;
    }

    /** The service that fetches the first city's weather for the notices. */
    @Override
    public Class<?> getDetailClass() {
        return WeatherUpdateService.class;
    }

    /** The weather pages live in WeatherDetailActivity; no other page hosts one. */
    @Override
    public Object createView(Context context) {
        return null;
    }

    /** A city picked on the city choice screen joins the list. */
    @Override
    public void handleActivityResult(Object host, int requestCode, int resultCode, Intent intent) {
        if (requestCode == 596 && resultCode == Activity.RESULT_OK && intent != null) {
            CityInfo city = (CityInfo) intent.getSerializableExtra("cityinfo");
            if (city != null) {
                WeatherCityRepository.addCity(app(), city);
            }
        }
    }

    /** Locating starts once the location permission (request 100) is granted. */
    @Override
    public void handlePermissionResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refresh(app());
        }
    }

    // Nothing in the app hosts a weather view of its own, so these have nothing to do.

    @Override
    public void register(Object host) {
    }

    @Override
    public void unregister(Object host) {
    }

    @Override
    public void attach(Object host) {
    }

    @Override
    public void detach(Object host) {
    }

    @Override
    public void onPause(Object host) {
    }

    @Override
    public void bindView(Object host, View view) {
    }

    // ---- request details ----

    @Override
    public String buildUrl(String path, String host) {
        return com.velviria.almanac.weather.api.WeatherApi.BASE_URL + path;
    }

    @Override
    public String getBaseUrl() {
        return com.velviria.almanac.weather.api.WeatherApi.BASE_URL;
    }

    /** The app the weather is asked for. */
    @Override
    public String getChannel() {
        return app().getPackageName();
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getAppVersion() {
        return oms.mmc.util.AppUtils.getVersionName(app());
    }

    @Override
    public String getDeviceId() {
        return android.provider.Settings.Secure.getString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
