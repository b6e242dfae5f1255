/*
 * Single-method listener that receives the located ILocation together with the
 * ILocationClient.RESULT outcome of the attempt.
 */
package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;

/**
 * 定位回调接口
 */
public interface LocationCallback {
    void onLocated(ILocation locationItem, ILocationClient.RESULT result);
}
