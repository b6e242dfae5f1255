/*
 * Stand-in for the location client over the Baidu location SDK, which can't be had here. It
 * reports the place the run sets in the system property almanac.location, written
 * "<city id>,<city>[,<province>[,<latitude>,<longitude>]]" (e.g. "101010100,北京,北京,39.9,116.4");
 * unset, there is no fix and each run ends with RESULT.FAIL. Results come on the main thread.
 */
package com.velviria.almanac.weather.lbs.bd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;

import java.util.ArrayList;
import java.util.List;

public class BdLbsClient implements ILocationClient {

    public static final String PROPERTY = "almanac.location";

    private final List<LocationCallback> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean locating;
    private ILocation location;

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
        return locating;
    }

    @Override
    public void startLocation(Context context) {
        locating = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!locating) {
                    return;
                }
                locating = false;
                location = read(System.getProperty(PROPERTY));
                for (LocationCallback callback : new ArrayList<>(listeners)) {
                    callback.onLocated(location, location == null ? RESULT.FAIL : RESULT.SUCCESS);
                }
            }
        });
    }

    @Override
    public void stopLocation(Context context) {
        locating = false;
    }

    @Override
    public ILocation getLocation() {
        return location;
    }

    private static ILocation read(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        final String[] parts = value.split(",");
        if (parts.length < 2) {
            return null;
        }
        return new ILocation() {
            @Override
            public String getCityId() {
                return parts[0].trim();
            }

            @Override
            public String getProvince() {
                return parts.length > 2 ? parts[2].trim() : "";
            }

            @Override
            public String getCity() {
                return parts[1].trim();
            }

            @Override
            public String getStreet() {
                return "";
            }

            @Override
            public double getLatitude() {
                return parts.length > 4 ? Double.parseDouble(parts[3].trim()) : 0;
            }

            @Override
            public double getLongitude() {
                return parts.length > 4 ? Double.parseDouble(parts[4].trim()) : 0;
            }

            @Override
            public String getCode() {
                return "CN";
            }
        };
    }
}
