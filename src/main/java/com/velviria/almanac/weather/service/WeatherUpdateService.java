/*
 * Fetches the current weather and air quality of the first saved city with a forced refresh, then
 * stops itself once both requests have answered, whether they succeed or fail. The pending count
 * ties the two callbacks to that stop. A start that arrives while a pair is still running is
 * ignored, and a start with no saved city stops at once.
 */
package com.velviria.almanac.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * Started by the weather notice when it has no weather or air of the first city to show: it
 * fetches both into the cache, where the notice's next update finds them, and stops.
 */
public class WeatherUpdateService extends Service {

    /**
     * The number of requests still outstanding: 2 while both run, 0 when idle.
     */
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<CityInfo> cities = WeatherCityRepository.loadCities(this);
        // Returning here keeps a repeated start from sending a second pair of requests, so pending
        // never goes above 2.
        if (pending > 0) {
            return START_NOT_STICKY;
        }
        if (cities.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String city = cities.get(0).city;
        WeatherDataManager manager = WeatherDataManager.getInstance(this);
        // Set before either request is sent, so a callback that comes back at once counts down
        // from the full number and cannot stop the service early.
        pending = 2;
        manager.getWeatherNow(true, city, new WeatherCallbacks.ResultCallback() {
            @Override
            public void onSuccess(CurrentWeatherResponse.CurrentWeatherItem data) {
                done();
            }

            @Override
            public void onError(HttpError httpError) {
                done();
            }
        });
        manager.getAirNow(true, city, new WeatherCallbacks.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CityAirResponse.AirResultItem data) {
                done();
            }

            @Override
            public void onError(HttpError httpError) {
                done();
            }
        });
        // With START_NOT_STICKY, the system does not restart the service if its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Called once by each callback, on success or error. For example, 2 → 1 keeps the service
     * running, and 1 → 0 stops it.
     */
    private void done() {
        if (--pending <= 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
