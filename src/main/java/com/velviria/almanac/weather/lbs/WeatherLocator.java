package com.velviria.almanac.weather.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.weather.api.WeatherCityRepository;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.MMCApplication;

/**
 * Locates the user's city through the app's location client (the registry's "alc_key_lbs_client")
 * and keeps the located city first in the weather cities before it tells its listeners.
 */
public class WeatherLocator implements ILocationClient, LocationCallback {

    private static WeatherLocator instance;

    private final Context context;
    private ILocationClient client;
    private final List<LocationCallback> listeners = new ArrayList<LocationCallback>();
    private ILocation location;

    private WeatherLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The registry's client, asked for when needed: the app's start makes this locator before it registers one. */
    private ILocationClient client() {
        if (client == null) {
            client = (ILocationClient) MMCApplication.getVersionHelper(context).createManager(context, "alc_key_lbs_client");
            if (client != null) {
                client.addListener(this);
            }
        }
        return client;
    }

    public static synchronized WeatherLocator getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherLocator(context);
        }
        return instance;
    }

    @Override
    public void onLocated(ILocation located, RESULT result) {
        if (located != null) {
            location = located;
            WeatherCityRepository.setLocatedCity(context, new CityInfo(located));
        }
        for (LocationCallback listener : new ArrayList<LocationCallback>(listeners)) {
            listener.onLocated(located, result);
        }
    }

    @Override
    public void addListener(LocationCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public void removeListener(LocationCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public boolean isLocating() {
        return client() != null && client.isLocating();
    }

    /**
     * The app's start asks to locate before it registers the client: then the run begins once the
     * main thread has finished the start. Without a location client it ends as failed.
     */
    @Override
    public void startLocation(final Context context) {
        if (client() != null) {
            client.startLocation(context);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (client() == null) {
                    onLocated(null, RESULT.FAIL);
                } else {
                    client.startLocation(context);
                }
            }
        });
    }

    @Override
    public void stopLocation(Context context) {
        if (client() != null) {
            client.stopLocation(context);
        }
    }

    /** The last located place, or null. */
    @Override
    public ILocation getLocation() {
        return location;
    }

    /** Forgets the last located place, so the next one is looked up afresh. */
    public void clearLocation() {
        location = null;
    }
}
