/*
 * Holds the weather request callbacks. Each public interface adds one onSuccess method with its
 * own payload type and inherits onError from ErrorCallback, so a request ends in either a typed
 * result or an HttpError.
 */
package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndexes;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeTip;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherAlert;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * 天气回调接口
 */
public class WeatherCallbacks {
    /**
     * ErrorCallback has package access, so code outside this package gets onError only through the
     * public sub-interfaces.
     */
    interface ErrorCallback {
        void onError(HttpError httpError);
    }

    /**
     * The payload is CityAirResponse.AirResultItem, which WeatherApi.requestCurrent delivers.
     */
    public interface CurrentWeatherCallback extends ErrorCallback {
        void onSuccess(CityAirResponse.AirResultItem data);
    }

    public interface DailyWeatherCallback extends ErrorCallback {

        void onSuccess(List<WeatherDaliy> data);
    }

    public interface DailyListCallback extends WeatherCallbacks.ErrorCallback {
        void onSuccess(List<WeatherForecast> data);
    }

    public interface DetailCallback extends ErrorCallback {
        void onSuccess(LimitResponse data);
    }

    /**
     * The payload here is a list of CityInfo rather than forecast beans.
     */
    public interface ForecastListCallback extends ErrorCallback {
        void onSuccess(List<CityInfo> data);
    }

    public interface LifeIndexListCallback extends WeatherCallbacks.ErrorCallback {
        void onSuccess(List<LifeTip> data);
    }

    public interface RecordCallback extends ErrorCallback {
        void onSuccess(LifeIndexes data);
    }

    public interface RecordListCallback extends ErrorCallback {
        void onSuccess(List<WeatherAlert> data);
    }

    /**
     * Carries a CurrentWeatherResponse.CurrentWeatherItem, matching WeatherApi.parseDetail,
     * requestResult and requestResultCached.
     */
    public interface ResultCallback extends ErrorCallback {
        void onSuccess(CurrentWeatherResponse.CurrentWeatherItem data);
    }
}
