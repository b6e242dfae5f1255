/*
 * Serves one city's weather data of several kinds: current conditions, the daily list, hourly
 * data, alarms, air quality, life suggestions, driving restrictions, sunrise/sunset tips, and a
 * city search. For every kind except the search, a boolean overload either goes straight to the
 * private fetch method or to a read path. The read path first hands the caller any parsed cached
 * copy, stops if WeatherCacheChecker reports that copy still valid, asks networkFailFilter whether
 * this CacheKey may hit the network, and only then fetches. Each fetch calls WeatherApi, parses
 * the body with WeatherJsonParser, takes the first result, saves the raw JSON under the city and
 * key, logs an event and reports success or failure to the shared filter. A caller's callback can
 * therefore fire twice: once with cached data, then again with fresh data.
 */
package com.velviria.almanac.weather.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndexes;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeTip;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherAlert;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.app.AppHolder;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.weather.api.AlcNetWorkFailFilter;
import com.velviria.almanac.weather.api.WeatherApi;
import com.velviria.almanac.weather.bean.CitySearchResponse;
import com.velviria.almanac.weather.bean.DrivingRestrictionResponse;
import com.velviria.almanac.weather.bean.HourlyResponse;
import com.velviria.almanac.weather.bean.LifeSuggestionResponse;
import com.velviria.almanac.weather.bean.SunRiseSetResponse;
import com.velviria.almanac.weather.bean.WeatherAlarmResponse;
import com.velviria.almanac.weather.bean.WeatherDaliyData;
import com.velviria.almanac.weather.util.WeatherCacheChecker;
import com.velviria.almanac.weather.util.WeatherJsonParser;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.Logger;

import java.util.List;

import oms.mmc.util.DebugConfig;

/**
 * One shared instance holds the application context and a single failure filter. Every fetch
 * reports its outcome to that filter, and every non-forced read path checks it before using the
 * network.
 */
public class WeatherDataManager {

    /**
     * Created lazily by getInstance under the class lock; it lives for the rest of the process.
     */
    private static WeatherDataManager instance;
    private Context context;
    /**
     * Tracks request outcomes per WeatherUtils.CacheKey. isAllowed gates the read paths, and the
     * fetch callbacks feed it through recordSuccess and recordFailure.
     */
    private AlcNetWorkFailFilter networkFailFilter;

    /**
     * Synchronized, so two threads that both see a null instance cannot each build a manager with
     * its own filter. The context argument is not read; the instance always takes its context from
     * AppHolder.
     */
    public synchronized static WeatherDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherDataManager();
        }
        return instance;
    }

    /**
     * Each directly constructed instance gets its own filter, so its success and failure records
     * are not shared with the one held by getInstance.
     */
    public WeatherDataManager() {
        context = AppHolder.getInstance().getContext();
        // The filter is built from the application context, so it does not keep a caller's
        // activity alive.
        networkFailFilter = new AlcNetWorkFailFilter(context);
        // init runs here, before any method can reach isAllowed or a record call, so every path
        // sees a ready filter.
        networkFailFilter.init();
    }

    /**
     * With forceRefresh the cached delivery, the validity check and the filter gate are all
     * skipped and a request is always sent. Both branches tag the request with
     * WeatherUtils.Source.DEFAULT.
     */
    public void getWeatherNow(boolean forceRefresh, String cityId, WeatherCallbacks.ResultCallback callback) {
        if (forceRefresh) {
            fetchWeatherNow(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getWeatherNow(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Read path for current conditions. The where tag only shapes log text and the event name.
     */
    public void getWeatherNow(String cityId, String where, WeatherCallbacks.ResultCallback callback) {
        // Null when nothing is stored for this city, the stored body does not parse, or it holds
        // no results.
        CurrentWeatherResponse.CurrentWeatherItem cacheNow = getCachedNow(cityId);
        // The cached item goes out before the validity check, so the caller can show old data at
        // once even when a refresh follows.
        if (cacheNow != null && callback != null) {
            callback.onSuccess(cacheNow);
        }

        // A valid cache ends the call here. The only data the caller receives is the cached item
        // delivered above, if that item parsed.
        if (isCacheValid(cityId, WeatherUtils.CacheKey.weather_now.name())) {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherNowData cache:" + where);
        } else if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.weather_now)) {
            if (cacheNow == null && callback != null) {
                callback.onError(null);
            }
        } else {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherNowData where:" + where);
            fetchWeatherNow(cityId, where, callback);
        }
    }

    /**
     * 获取实况天气
     */
    private void fetchWeatherNow(final String cityId, String where, final WeatherCallbacks.ResultCallback callback) {
        // The event name joins a fixed label with the caller's tag. For example, a where of
        // "widget" gives "实况天气_widget", so the success and failure counts can be split by source.
        String event = "实况天气_" + where;
        WeatherApi.getWeatherNow(context, cityId, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                // With no callback the response is dropped as a whole: nothing is saved, no event
                // is logged and the filter is not updated.
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    callback.onSuccess(null);
                    return;
                }
                // A body that does not parse is also passed on as onSuccess(null) and logged,
                // without a failure record.
                CurrentWeatherResponse conversion = WeatherJsonParser.parse(data, CurrentWeatherResponse.class);
                if (conversion == null) {
                    callback.onSuccess(null);
                    Logger.error("WeatherNowData mDatas is null !");
                    return;
                }

                List<CurrentWeatherResponse.CurrentWeatherItem> items = conversion.results;
                // Only a non-empty result list is saved and delivered. An empty list still falls
                // through to the event log and recordSuccess below, while the callback receives
                // nothing.
                if (items != null && items.size() > 0) {
                    // The raw body is stored, not the parsed item, and getCachedNow later parses
                    // it the same way, so the two must agree on the response shape.
                    WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.weather_now.name());
                    callback.onSuccess(items.get(0));
                }
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.weather_now);
            }

            @Override
            public void onError(HttpError e) {
                // AbstractHttpCallback's own error handling runs first. The HttpError is not
                // passed on, and the caller gets onError(null).
                super.onError(e);
                if (callback != null) {
                    callback.onError(null);
                }
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                // Failure records are what can later make isAllowed refuse the read path for
                // weather_now.
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_now);
            }
        });
    }


    /**
     * Unlike the other boolean overloads, this one takes the where tag from the caller instead of
     * fixing it to Source.DEFAULT.
     */
    public void getWeatherDaily(boolean forceRefresh, String cityId, String where, WeatherCallbacks.DailyWeatherCallback callback) {
        if (forceRefresh) {
            fetchWeatherDaily(cityId, where, callback);
        } else {
            getWeatherDaily(cityId, where, callback);
        }
    }

    /**
     * Same read sequence as getWeatherNow, applied to the weather_daily key and a list of
     * WeatherDaliy.
     */
    public void getWeatherDaily(String cityId, String where, WeatherCallbacks.DailyWeatherCallback callback) {
        List<WeatherDaliy> cacheDailyList = getCachedDaily(cityId);
        if (cacheDailyList != null && callback != null) {
            callback.onSuccess(cacheDailyList);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.weather_daily.name())) {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherDaily15Data cache:" + where);
        } else if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.weather_daily)) {
            // The error is reported only when no cached list was already delivered above.
            if (cacheDailyList == null) {
                callback.onError(null);
            }
        } else {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherDaily15Data where:" + where);
            fetchWeatherDaily(cityId, where, callback);
        }
    }

    /**
     * 获取15天天气
     */
    private void fetchWeatherDaily(final String cityId, String where, final WeatherCallbacks.DailyWeatherCallback callback) {
        // For example, a where of "widget" gives the event "15天_widget".
        String event = "15天_" + where;
        WeatherApi.getWeatherDaily(context, cityId, 0, 14, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    Logger.debug("AlcWeatherDataManager WeatherDaliyData: get mDatas fail! error info:" + data);
                    callback.onError(null);
                    return;
                }
                WeatherDaliyData conversion = WeatherJsonParser.parse(data, WeatherDaliyData.class);
                if (conversion == null) {
                    callback.onError(null);
                    Logger.debug("AlcWeatherDataManager WeatherDaliyData: mDatas conversion is null ");
                    return;
                }
                List<WeatherDaliyData.DailyResult> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    Logger.debug("AlcWeatherDataManager WeatherDaliyData: mDatas results is null ");
                    return;
                }
                // Only the first result's dailies are used; any further results in the body are
                // ignored.
                List<WeatherDaliy> dailyList = results.get(0).dailies;
                if (dailyList == null || dailyList.isEmpty()) {
                    callback.onError(null);
                    Logger.debug("AlcWeatherDataManager WeatherDaliyData: mDatas daliys is null ");
                    return;
                }

                // The caller gets the list before the cache write. Each earlier exit returns
                // before this point, so a body without days is never saved.
                callback.onSuccess(dailyList);
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.weather_daily.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.weather_daily);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                // This path forwards the HttpError itself to the caller, while the
                // current-conditions fetch passes null.
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_daily);
            }
        });
    }

    // 获取24小时天气
    public void getWeatherHours(boolean forceRefresh, String cityId, WeatherCallbacks.RecordListCallback callback) {
        // Forced fetches skip the cache and the failure filter; both branches use the default
        // source tag.
        if (forceRefresh) {
            fetchWeatherHours(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getWeatherHours(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Read path for hourly data. The cached and fetched values are the hours list of the first
     * HourlyResult.
     */
    public void getWeatherHours(String cityId, String where, WeatherCallbacks.RecordListCallback callback) {
        List<WeatherAlert> cachedHours = getCachedHours(cityId);
        if (cachedHours != null && callback != null) {
            callback.onSuccess(cachedHours);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.weather_hourly.name())) {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherHoursData cache:" + where);
        } else if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.weather_hourly)) {
            // An error is sent only when nothing cached reached the caller above.
            if (cachedHours == null) {
                callback.onError(null);
            }
        } else {
            // In debug builds a toast appears each time an hourly network fetch starts.
            // Toast.makeText needs a thread with a Looper, so this method must then be called from
            // the main thread.
            if (DebugConfig.DEBUG) {
                Toast.makeText(context, "getWeatherHoursData", Toast.LENGTH_SHORT).show();
            }
            DebugConfig.log("AlcWeatherDataManager", "getWeatherHoursData where:" + where);
            fetchWeatherHours(cityId, where, callback);
        }
    }

    /**
     * Event names take the form "24小时_" plus the tag, and the raw body is saved under the
     * weather_hourly key.
     */
    private void fetchWeatherHours(final String cityId, String where, final WeatherCallbacks.RecordListCallback callback) {
        String event = "24小时_" + where;
        WeatherApi.getWeatherHours(context, cityId, 0, 24, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    callback.onError(null);
                    return;
                }
                // A body that does not parse, or that has no results, is reported as onError(null)
                // with no filter record.
                HourlyResponse conversion = WeatherJsonParser.parse(data, HourlyResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<HourlyResponse.HourlyResult> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    return;
                }

                HourlyResponse.HourlyResult hourlyResult = results.get(0);
                // The body is saved before the callback runs, so a callback that reads the cache
                // at once sees the new data.
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.weather_hourly.name());
                // hours is passed through as is and may itself be null.
                callback.onSuccess(hourlyResult.hours);
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.weather_hourly);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_hourly);
            }
        });
    }

    /**
     * 获取实时预警
     */
    public void getWeatherAlarm(boolean forceRefresh, String cityId, WeatherCallbacks.DailyListCallback callback) {
        // A forced fetch bypasses the cache and the filter; both branches use the default source
        // tag.
        if (forceRefresh) {
            fetchWeatherAlarm(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getWeatherAlarm(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Same outcomes as the other read paths, written with early returns instead of an else-if
     * chain.
     */
    public void getWeatherAlarm(String cityId, String where, WeatherCallbacks.DailyListCallback callback) {
        List<WeatherForecast> cachedAlarm = getCachedAlarm(cityId);

        if (cachedAlarm != null && callback != null) {
            callback.onSuccess(cachedAlarm);
        }

        // A valid cache ends the call; the caller has at most the cached forecasts delivered
        // above.
        if (isCacheValid(cityId, WeatherUtils.CacheKey.weather_alarm.name())) {
            return;
        }

        // A blocked request yields an error only when there was no cached alarm list to show.
        if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.weather_alarm)) {
            if (cachedAlarm == null) {
                callback.onError(null);
            }
            return;
        }

        fetchWeatherAlarm(cityId, where, callback);
    }

    private void fetchWeatherAlarm(final String cityId, String where, final WeatherCallbacks.DailyListCallback callback) {
        // For example, a where of "widget" gives the event "天气预警_widget".
        String event = "天气预警_" + where;
        WeatherApi.getWeatherAlarm(context, cityId, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    return;
                }

                // A body that does not parse is sent to the caller as onError(null) and is not
                // saved.
                WeatherAlarmResponse conversion = WeatherJsonParser.parse(data, WeatherAlarmResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<WeatherAlarmResponse.AlarmResult> results = conversion.results;
                // An empty result list is reported as an error, yet the body is still saved under
                // weather_alarm. This happens with no request event and no success record on the
                // filter.
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.weather_alarm.name());
                    return;
                }

                WeatherAlarmResponse.AlarmResult firstResult = results.get(0);
                // Only the first result's forecasts reach the caller; getCachedAlarm reads the
                // same first element back from the cache.
                callback.onSuccess(firstResult.forecasts);

                // On this path the body is saved only after the callback returns.
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.weather_alarm.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.weather_alarm);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                // The HttpError is dropped, so the caller cannot tell the kinds of failure apart.
                callback.onError(null);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.weather_alarm);
            }
        });
    }

    /**
     * 获取实时天气质量
     */
    public void getAirNow(boolean forceRefresh, String cityId, WeatherCallbacks.CurrentWeatherCallback callback) {
        // A forced fetch still passes the region check inside fetchAirNow, so overseas users never
        // trigger a request.
        if (forceRefresh) {
            fetchAirNow(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getAirNow(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Read path for air quality, keyed by air_now.
     */
    public void getAirNow(String cityId, String where, WeatherCallbacks.CurrentWeatherCallback callback) {
        // For an overseas region the caller gets onSuccess(null) at once. Neither the cache nor
        // the network is touched, and no filter check is made.
        if (RegionHelper.isOverseas(context)) {
            callback.onSuccess(null);
            return;
        }
        // getCachedAirNow is public, so other classes can read this value without starting a
        // fetch.
        CityAirResponse.AirResultItem cachedAirNow = getCachedAirNow(cityId);
        if (cachedAirNow != null && callback != null) {
            callback.onSuccess(cachedAirNow);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.air_now.name())) {
            DebugConfig.log("AlcWeatherDataManager", "getWeatherNowData cache:" + where);
        } else {
            // The debug toast and log fire before the filter check, so they appear even when the
            // filter then blocks the request.
            if (DebugConfig.DEBUG) {
                DebugConfig.log("AlcWeatherDataManager", "getAirNowData cache ...." + where);
                Toast.makeText(context, "getAirNowData", Toast.LENGTH_SHORT).show();
            }
            // An error is sent only when no cached item was delivered above.
            if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.air_now)) {
                if (cachedAirNow == null) {
                    callback.onError(null);
                }
            } else {
                DebugConfig.log("AlcWeatherDataManager", "getWeatherNowData where:" + where);
                fetchAirNow(cityId, where, callback);
            }
        }
    }

    /**
     * The region check is repeated because the forced branch of getAirNow comes here directly,
     * without passing through the read path.
     */
    private void fetchAirNow(String cityId, String where, WeatherCallbacks.CurrentWeatherCallback callback) {
        if (RegionHelper.isOverseas(context)) {
            callback.onSuccess(null);
            return;
        }

        String event = "空气质量_" + where;
        // The fixed "city" argument is passed through to WeatherApi.getAirNow unchanged.
        WeatherApi.getAirNow(context, cityId, "city", new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    callback.onError(null);
                    return;
                }
                CityAirResponse conversion = WeatherJsonParser.parse(data, CityAirResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<CityAirResponse.AirResultItem> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    return;
                }
                // A null first element is treated like a missing result list: the caller gets
                // onError(null) and nothing is saved.
                CityAirResponse.AirResultItem item = results.get(0);
                if (item == null) {
                    callback.onError(null);
                    return;
                }
                if (item.air == null) {
                    networkFailFilter.recordFailure(WeatherUtils.CacheKey.air_now);
                }
                // The whole item is delivered, not only its air block, so callers must check
                // item.air themselves.
                callback.onSuccess(item);
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.air_now.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.air_now);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                callback.onError(null);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.air_now);
            }
        });
    }

    // 获取生活建议
    public void getLifeSuggestion(boolean forceRefresh, String cityId, WeatherCallbacks.RecordCallback callback) {
        // Forced and unforced calls both go through a region check before any request.
        if (forceRefresh) {
            fetchLifeSuggestion(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getLifeSuggestion(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Read path for life suggestions, keyed by life_suggestion.
     */
    public void getLifeSuggestion(String cityId, String where, WeatherCallbacks.RecordCallback callback) {
        // For an overseas region the caller gets a null result, and neither the cache nor the
        // filter is consulted.
        if (RegionHelper.isOverseas(context)) {
            callback.onSuccess(null);
            return;
        }
        // The cached value is the indexes object of the first stored result, delivered as one
        // LifeIndexes.
        LifeIndexes cachedLifeSuggestion = getCachedLifeSuggestion(cityId);
        if (cachedLifeSuggestion != null && callback != null) {
            callback.onSuccess(cachedLifeSuggestion);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.life_suggestion.name())) {
            return;
        }

        // When the filter blocks the request, an error is sent only if no cached indexes were
        // delivered.
        if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.life_suggestion)) {
            if (cachedLifeSuggestion == null) {
                callback.onError(null);
            }
        } else {
            fetchLifeSuggestion(cityId, where, callback);
        }
    }

    /**
     * The region check is repeated because the forced branch of getLifeSuggestion reaches here
     * without going through the read path.
     */
    private void fetchLifeSuggestion(String cityId, String where, WeatherCallbacks.RecordCallback callback) {
        if (RegionHelper.isOverseas(context)) {
            callback.onSuccess(null);
            return;
        }

        String event = "生活指南_" + where;
        WeatherApi.getLifeSuggestion(context, cityId, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    return;
                }
                // A body that does not parse, an empty result list and a null first result all end
                // with onError(null) and no filter record.
                LifeSuggestionResponse conversion = WeatherJsonParser.parse(data, LifeSuggestionResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<LifeSuggestionResponse.LifeSuggestionResult> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    return;
                }
                LifeSuggestionResponse.LifeSuggestionResult result = results.get(0);
                if (result == null) {
                    callback.onError(null);
                    return;
                }
                // The caller gets the indexes before the body is saved and the success is
                // recorded.
                callback.onSuccess(result.indexes);
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.life_suggestion.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.life_suggestion);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                // The HttpError is forwarded unchanged to the caller.
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.life_suggestion);
            }
        });
    }

    /**
     * 获取限行
     */
    public void getDrivingRestriction(boolean forceRefresh, String cityId, WeatherCallbacks.DetailCallback callback) {
        // 去掉城市名中的“市”字
        cityId = cityId.replace("市", "");
        // The trimmed name becomes both the cache key and the request argument. For example, "北京市"
        // becomes "北京". The three-argument overload does no trimming, so its callers must pass the
        // trimmed form to reach the same cache entry. A null cityId fails at replace, before
        // either branch runs.
        if (forceRefresh) {
            fetchDrivingRestriction(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getDrivingRestriction(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    public void getDrivingRestriction(String cityId, String where, WeatherCallbacks.DetailCallback callback) {
        // The cache lookup, isCacheValid and the fetch below all use cityId as passed in.
        LimitResponse cachedDrivingRestriction = getCachedDrivingRestriction(cityId);

        // Any cached restriction goes to the caller before the validity check, as on the other
        // read paths.
        if (cachedDrivingRestriction != null && callback != null) {
            callback.onSuccess(cachedDrivingRestriction);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.life_driving_restriction.name())) {
            return;
        }

        // When the filter blocks the request, an error is sent only if nothing cached was
        // delivered.
        if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.life_driving_restriction)) {
            if (cachedDrivingRestriction == null) {
                callback.onError(null);
            }
        } else {
            fetchDrivingRestriction(cityId, where, callback);
        }
    }

    private void fetchDrivingRestriction(String cityId, String where, final WeatherCallbacks.DetailCallback callback) {
        // For example, a where of "widget" gives the event "机动车尾号限行_widget".
        String event = "机动车尾号限行_" + where;
        WeatherApi.getDrivingRestriction(context, cityId, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    callback.onError(null);
                    return;
                }
                // A body that does not parse, an empty result list and a null first result are
                // each reported as onError(null), and nothing is saved.
                DrivingRestrictionResponse conversion = WeatherJsonParser.parse(data, DrivingRestrictionResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<DrivingRestrictionResponse.DrivingRestrictionResult> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    return;
                }
                DrivingRestrictionResponse.DrivingRestrictionResult result = results.get(0);
                if (result == null) {
                    callback.onError(null);
                    return;
                }

                // The delivered value is the first result's limit, which
                // getCachedDrivingRestriction later reads back from the saved body.
                callback.onSuccess(result.limit);
                // The cache key uses the cityId this method received, so a forced fetch through
                // the boolean overload saves under the trimmed name.
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.life_driving_restriction.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.life_driving_restriction);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.life_driving_restriction);
            }
        });
    }

    /**
     * 获取日出日落
     */
    public void getSunRiseSet(boolean forceRefresh, String cityId, WeatherCallbacks.LifeIndexListCallback callback) {
        // A forced fetch skips the cache and the filter; both branches use the default source tag.
        if (forceRefresh) {
            fetchSunRiseSet(cityId, WeatherUtils.Source.DEFAULT, callback);
        } else {
            getSunRiseSet(cityId, WeatherUtils.Source.DEFAULT, callback);
        }
    }

    /**
     * Read path for sunrise and sunset tips, keyed by geo_sun.
     */
    public void getSunRiseSet(String cityId, String where, WeatherCallbacks.LifeIndexListCallback callback) {
        List<LifeTip> cachedSunRiseSet = getCachedSunRiseSet(cityId);

        if (cachedSunRiseSet != null && callback != null) {
            callback.onSuccess(cachedSunRiseSet);
        }

        if (isCacheValid(cityId, WeatherUtils.CacheKey.geo_sun.name())) {
            return;
        }

        // An error is sent only when no cached tips were delivered above.
        if (!networkFailFilter.isAllowed(WeatherUtils.CacheKey.geo_sun)) {
            if (cachedSunRiseSet == null) {
                callback.onError(null);
            }
        } else {
            fetchSunRiseSet(cityId, where, callback);
        }
    }

    private void fetchSunRiseSet(final String cityId, String where, final WeatherCallbacks.LifeIndexListCallback callback) {
        // For example, a where of "widget" gives the event "日出日落_widget".
        String event = "日出日落_" + where;
        // The fixed arguments 0 and 1 are passed through unchanged to WeatherApi.getSunRiseSet.
        WeatherApi.getSunRiseSet(context, cityId, 0, 1, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    callback.onError(null);
                    return;
                }
                // A body that does not parse, has no results or has a null first result is
                // reported as onError(null), and nothing is saved.
                SunRiseSetResponse conversion = WeatherJsonParser.parse(data, SunRiseSetResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                List<SunRiseSetResponse.SunRiseSetResult> results = conversion.results;
                if (results == null || results.isEmpty()) {
                    callback.onError(null);
                    return;
                }
                SunRiseSetResponse.SunRiseSetResult result = results.get(0);
                if (result == null) {
                    callback.onError(null);
                    return;
                }

                // The tips list goes to the caller first; the raw body is saved afterwards under
                // geo_sun.
                callback.onSuccess(result.tips);
                WeatherCacheChecker.save(context, cityId, data, WeatherUtils.CacheKey.geo_sun.name());
                AlmanacEventLogger.onWeatherRequest(context, event);
                networkFailFilter.recordSuccess(WeatherUtils.CacheKey.geo_sun);
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, event);
                networkFailFilter.recordFailure(WeatherUtils.CacheKey.geo_sun);
            }
        });
    }


    /**
     * The search has no cache and no failure filter. Every call goes to the network, nothing is
     * saved, and the filter never sees its outcome.
     */
    public void searchCity(String cityId, final WeatherCallbacks.ForecastListCallback callback) {
        WeatherApi.searchCity(context, cityId, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                } else if (TextUtils.isEmpty(data)) {
                    return;
                }
                // A body that does not parse gives onError(null). Otherwise the cities list is
                // delivered as parsed, which may be null.
                CitySearchResponse conversion = WeatherJsonParser.parse(data, CitySearchResponse.class);
                if (conversion == null) {
                    callback.onError(null);
                    return;
                }
                callback.onSuccess(conversion.cities);
                // Success and failure are logged under one fixed event name, with no source tag.
                AlmanacEventLogger.onWeatherRequest(context, "搜索城市");
            }

            @Override
            public void onError(HttpError e) {
                super.onError(e);
                // The HttpError is forwarded unchanged to the caller.
                callback.onError(e);
                AlmanacEventLogger.onWeatherRequestFailed(context, "搜索城市");
            }
        });
    }


    /**
     * Reads the weather_daily body for this city and returns the first result's dailies. The
     * result is null when nothing is stored, when the result list is missing or empty, or when the
     * first result is null.
     */
    private List<WeatherDaliy> getCachedDaily(String cityId) {
        List<WeatherDaliy> list = null;
        String key = WeatherUtils.CacheKey.weather_daily.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (!TextUtils.isEmpty(json)) {
            WeatherDaliyData convertData = WeatherJsonParser.parse(json, WeatherDaliyData.class);
            // The parsed object is read without a null check here, unlike the other cache readers.
            List<WeatherDaliyData.DailyResult> results = convertData.results;
            if (results == null || results.isEmpty()) {
                return null;
            }
            WeatherDaliyData.DailyResult dailyResult = results.get(0);
            if (dailyResult != null) {
                list = dailyResult.dailies;
            }
        }
        return list;
    }

    /**
     * Returns the first stored result's tips. The result is null when nothing is stored, the body
     * does not parse, the result list is missing or empty, or the first result is null.
     */
    private List<LifeTip> getCachedSunRiseSet(String cityId) {
        List<LifeTip> list = null;

        String key = WeatherUtils.CacheKey.geo_sun.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (!TextUtils.isEmpty(json)) {
            SunRiseSetResponse conversion = WeatherJsonParser.parse(json, SunRiseSetResponse.class);
            if (conversion == null) {
                return null;
            }
            List<SunRiseSetResponse.SunRiseSetResult> results = conversion.results;
            if (results == null || results.isEmpty()) {
                return null;
            }
            SunRiseSetResponse.SunRiseSetResult result = results.get(0);
            if (result != null) {
                list = result.tips;
            }
        }
        return list;
    }

    /**
     * The stored body is parsed without an emptiness check first. A parse that returns null, or a
     * missing result list, gives null; otherwise the first result's limit is returned.
     */
    private LimitResponse getCachedDrivingRestriction(String cityId) {
        LimitResponse bean = null;
        String key = WeatherUtils.CacheKey.life_driving_restriction.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        DrivingRestrictionResponse conversion = WeatherJsonParser.parse(json, DrivingRestrictionResponse.class);
        if (conversion == null) {
            return null;
        }
        List<DrivingRestrictionResponse.DrivingRestrictionResult> results = conversion.results;
        if (results == null) {
            return null;
        }
        DrivingRestrictionResponse.DrivingRestrictionResult result = results.get(0);
        if (result != null) {
            bean = result.limit;
        }

        return bean;
    }

    /**
     * Returns the indexes of the first stored life-suggestion result. The result is null for an
     * empty body, an unparseable body, a missing result list or a null first result.
     */
    private LifeIndexes getCachedLifeSuggestion(String cityId) {
        LifeIndexes bean = null;

        String key = WeatherUtils.CacheKey.life_suggestion.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (!TextUtils.isEmpty(json)) {
            LifeSuggestionResponse conversion = WeatherJsonParser.parse(json, LifeSuggestionResponse.class);
            if (conversion == null) {
                return null;
            }
            List<LifeSuggestionResponse.LifeSuggestionResult> results = conversion.results;
            if (results == null) {
                return null;
            }
            LifeSuggestionResponse.LifeSuggestionResult result = results.get(0);
            if (result != null) {
                bean = result.indexes;
            }
        }
        return bean;
    }

    /**
     * Public, so callers can read cached air quality without triggering a request. The result is
     * null for an empty body, an unparseable body, a missing result list or a null first element.
     */
    public CityAirResponse.AirResultItem getCachedAirNow(String cityId) {
        CityAirResponse.AirResultItem bean = null;
        String key = WeatherUtils.CacheKey.air_now.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (!TextUtils.isEmpty(json)) {
            CityAirResponse conversion = WeatherJsonParser.parse(json, CityAirResponse.class);
            if (conversion == null) {
                return null;
            }
            List<CityAirResponse.AirResultItem> results = conversion.results;
            if (results == null) {
                return null;
            }
            bean = results.get(0);
            if (bean == null) {
                return null;
            }
        }
        return bean;
    }

    /**
     * Public reader for the cached alarm forecasts. The result is null unless the stored body
     * parses to a non-empty result list whose first element is non-null.
     */
    public List<WeatherForecast> getCachedAlarm(String cityId) {
        List<WeatherForecast> list = null;
        String key = WeatherUtils.CacheKey.weather_alarm.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (!TextUtils.isEmpty(json)) {
            WeatherAlarmResponse conversion = WeatherJsonParser.parse(json, WeatherAlarmResponse.class);
            if (conversion == null) {
                return null;
            }

            List<WeatherAlarmResponse.AlarmResult> results = conversion.results;
            if (results == null || results.isEmpty()) {
                return null;
            }
            WeatherAlarmResponse.AlarmResult result = results.get(0);
            if (result != null) {
                list = result.forecasts;
            }
        }
        return list;
    }

    /**
     * Only null is tested here, not emptiness. A stored body that parses yields the first result's
     * hours, and a null first result yields null.
     */
    private List<WeatherAlert> getCachedHours(String cityId) {
        List<WeatherAlert> bean = null;
        String key = WeatherUtils.CacheKey.weather_hourly.name();
        String json = WeatherCacheChecker.read(context, cityId, key);
        if (json != null) {
            HourlyResponse conversion = WeatherJsonParser.parse(json, HourlyResponse.class);
            if (conversion == null) {
                return null;
            }

            HourlyResponse.HourlyResult hourlyResult = conversion.results.get(0);
            if (hourlyResult != null) {
                bean = hourlyResult.hours;
            }
        }
        return bean;
    }

    /**
     * Public reader for the cached current conditions. An unparseable body or an empty result list
     * is logged and gives null; nothing stored also gives null.
     */
    public CurrentWeatherResponse.CurrentWeatherItem getCachedNow(String cityId) {
        CurrentWeatherResponse.CurrentWeatherItem item = null;
        String key = WeatherUtils.CacheKey.weather_now.name();
        String json = WeatherCacheChecker.read(context, cityId, key);

        if (!TextUtils.isEmpty(json)) {
            CurrentWeatherResponse conversion = WeatherJsonParser.parse(json, CurrentWeatherResponse.class);
            if (conversion == null) {
                Logger.debug("AlcWeatherDataManager now mDatas cache is null !");
                return null;
            }
            List<CurrentWeatherResponse.CurrentWeatherItem> results = conversion.results;
            if (results != null && !results.isEmpty()) {
                item = results.get(0);
            } else {
                Logger.debug("AlcWeatherDataManager now mDatas cache Results is broken !");
                return null;
            }
        }
        return item;
    }

    /**
     * Delegates to WeatherCacheChecker with the same city and key string that each fetch saves
     * under. Keys are always CacheKey names, so the validity check and the save refer to the same
     * entry.
     */
    public boolean isCacheValid(String cityId, String cacheKey) {
        return WeatherCacheChecker.isValid(context, cityId, cacheKey);
    }
}
