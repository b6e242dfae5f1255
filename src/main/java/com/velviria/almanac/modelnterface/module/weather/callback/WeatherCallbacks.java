package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.ForecastItem;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;
import com.velviria.almanac.modelnterface.module.weather.bean.RecordItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDetailInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherRecord;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * 天气回调接口
 */
public class WeatherCallbacks {
    /**
     * Package-private, so outside code implements the public subinterfaces, each of which inherits
     * onError.
     */
    interface ErrorCallback {
        void onError(HttpError httpError);
    }

    /**
     * Delivers the air item, the same type WeatherApi.parseCurrent returns.
     */
    public interface CurrentWeatherCallback extends ErrorCallback {
        void onSuccess(CityAirResponse.AirResultItem data);
    }

    public interface DailyWeatherCallback extends ErrorCallback {

        void onSuccess(List<WeatherDaliy> data);
    }

    /**
     * Same list type that WeatherApi.parseHourly returns.
     */
    public interface DailyListCallback extends WeatherCallbacks.ErrorCallback {
        void onSuccess(List<WeatherForecast> data);
    }

    public interface DetailCallback extends ErrorCallback {
        void onSuccess(WeatherDetailInfo data);
    }

    public interface ForecastListCallback extends ErrorCallback {
        void onSuccess(List<ForecastItem> data);
    }

    public interface LifeIndexListCallback extends WeatherCallbacks.ErrorCallback {
        void onSuccess(List<LifeIndex> data);
    }

    public interface RecordCallback extends ErrorCallback {
        void onSuccess(WeatherRecord data);
    }

    public interface RecordListCallback extends ErrorCallback {
        void onSuccess(List<RecordItem> data);
    }

    /**
     * Delivers the current-weather item, the same type WeatherApi.parseDetail returns.
     */
    public interface ResultCallback extends ErrorCallback {
        void onSuccess(CurrentWeatherResponse.CurrentWeatherItem data);
    }
}
