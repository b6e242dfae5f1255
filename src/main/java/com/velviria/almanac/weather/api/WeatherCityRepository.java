package com.velviria.almanac.weather.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's weather cities in their order, each stored as CityInfo.toJson. The located city
 * comes first; added cities follow in the order they were added until the user re-orders them.
 */
public final class WeatherCityRepository {

    private static final String PREFS = "alc_weather_cities";
    private static final String KEY = "cities";

    private WeatherCityRepository() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<CityInfo> loadCities(Context context) {
        List<CityInfo> cities = new ArrayList<CityInfo>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                cities.add(new CityInfo().toBean(array.getString(i)));
            }
        } catch (JSONException ignored) {
        }
        return cities;
    }

    public static void saveCities(Context context, List<CityInfo> cities) {
        JSONArray array = new JSONArray();
        for (CityInfo city : cities) {
            array.put(city.toJson());
        }
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    /** Adds the city at the end unless it is there already. */
    public static void addCity(Context context, CityInfo city) {
        List<CityInfo> cities = loadCities(context);
        if (!cities.contains(city)) {
            cities.add(city);
            saveCities(context, cities);
        }
    }

    /** Puts the located city first, in place of the one located before. */
    public static void setLocatedCity(Context context, CityInfo city) {
        List<CityInfo> cities = loadCities(context);
        String before = prefs(context).getString("located", null);
        for (int i = cities.size() - 1; i >= 0; i--) {
            if (cities.get(i).equals(city) || (before != null && before.equals(cities.get(i).cityId))) {
                cities.remove(i);
            }
        }
        cities.add(0, city);
        saveCities(context, cities);
        prefs(context).edit().putString("located", city.cityId).apply();
    }
}
