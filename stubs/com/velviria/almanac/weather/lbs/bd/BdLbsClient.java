/*
 * Stand-in for the location client over the Baidu location SDK, which can't be had here: this
 * machine has no location fix, so each locating run ends at once with RESULT.FAIL and no location.
 */
package com.velviria.almanac.weather.lbs.bd;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;

import java.util.ArrayList;
import java.util.List;

public class BdLbsClient implements ILocationClient {

    private final List<LocationCallback> listeners = new ArrayList<>();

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
        return false;
    }

    @Override
    public void startLocation(Context context) {
        for (LocationCallback callback : new ArrayList<>(listeners)) {
            callback.onLocated(null, RESULT.FAIL);
        }
    }

    @Override
    public void stopLocation(Context context) {
    }

    @Override
    public ILocation getLocation() {
        return null;
    }
}
