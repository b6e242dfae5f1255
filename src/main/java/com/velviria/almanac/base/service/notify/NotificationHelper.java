/*
 * Builds and posts the app's status-bar notifications: weather alarms for subscribed cities, a
 * pinned seven-day calendar strip, a pinned weather-and-hour panel, and a daily almanac summary
 * with lucky and unlucky activities. Each public entry point gathers its data from WeatherHelper,
 * AlmanacCalculator or YunshiStorage, fills a RemoteViews layout or a NotificationCompat builder,
 * and posts through notifyNotification under an id. The fixed ids 1021, 1031 and sNotifyId pair
 * each show method with its cancel method, so posting again under an id replaces the earlier
 * notification. When NetworkUtils reports no builder support, a bare Notification is filled field
 * by field instead. refreshWeatherNotify fetches weather asynchronously and then hands the result,
 * or null, to the daily notification.
 */
package com.velviria.almanac.base.service.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.date.WeekNameHelper;
import com.velviria.almanac.util.date.YiJiLabelHelper;
import com.velviria.almanac.util.text.KeyboardUtils;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.calendar.YunshiBean;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDetail;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.route.FragmentBridge;
import com.velviria.almanac.voice.MainActivityBridge;
import com.velviria.base.http.error.HttpError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.DebugConfig;
import oms.mmc.util.RandomHelper;
import oms.mmc.util.NetworkUtils;

public class NotificationHelper {

    /**
     * 每日标题颜色
     */
    private static final int sTitleColor = Color.rgb(0, 0, 0);
    /**
     * 宜事件颜色
     */
    private static final int sYiColor = Color.rgb(0, 0, 0);
    /**
     * 忌事件颜色
     */
    private static final int sJiColor = Color.rgb(0, 0, 0);
    /**
     * Declared alongside the colours above, but no method below reads it.
     */
    private static final int sAccentColor = Color.rgb(228, 199, 157);
    private static final int sDefaultColor = Color.rgb(0, 0, 0);

    /**
     * A layout resource id reused as the daily notification's id, so the cancel at the start of
     * showDailyNotification and the final notify both refer to the same slot.
     */
    private static final int sNotifyId = R.layout.almanac_notify_layout;

    /**
     * 推送天气通告信息
     */
    public static void pushWeatherAlarms(Context context) {
        // Each city is checked on its own, and a failed step only skips that city. A city is
        // skipped when it is invalid, when insertCity returns -1, or when it has no forecasts.
        List<CityInfo> cityInfos = WeatherHelper.getCityList(context);
        for (int i = 0; i < cityInfos.size(); i++) {// 推断是否提醒本地设定订阅天气
            CityInfo city = cityInfos.get(i);
            if (city == null || !city.isValid()) continue;
            DebugConfig.log("[weather alarm] push city:" + city.city);
            long currentTime = WeatherHelper.insertCity(context, city.city, WeatherHelper.getCurrentCityCode());
            if (currentTime == -1) continue;
            List<WeatherForecast> forecastList = WeatherHelper.getForecastList(city.city);
            if (forecastList == null || forecastList.isEmpty()) continue;
            WeatherForecast forecast = forecastList.get(0);
            long time = WeatherHelper.getCityUpdateTime(forecast.time);
            // Only the first forecast is used. It is posted when its update time parses, when the
            // city is not yet marked favourite, and when that time falls on the same day as the
            // insert time. Once posted, postAlarmNotification marks the city favourite, so a later
            // run on the same day posts nothing for it.
            if (time != -1 && !WeatherHelper.isCityFavorite(context, forecast.city) && DateUtils.isSameDay(time, currentTime)) {
                NotificationHelper.postAlarmNotification(context, forecast);
            }
        }
    }

    /**
     * Read only by addWearAction, which adds the wear action only while this is non-null. Nothing
     * shown here assigns it.
     */
    private static PendingIntent wearIntent;

    public static void postAlarmNotification(Context context, WeatherForecast forecast) {
        // 发送通知
        int id = 111990 + RandomHelper.randomInt(6);
        Intent in = new Intent(context, WeatherHelper.getWeatherActivityClass());
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("ext_data", WeatherHelper.getWeatherLanguage());
        PendingIntent pi = PendingIntent.getActivity(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(context, forecast.title, forecast.content, R.drawable.almanac_ic_launcher);
        notification.contentIntent = pi;
        notification.icon = R.drawable.almanac_ic_launcher;
        NotificationManagerCompat.from(context).notify(id, notification);
        // Marking the city as favourite is what stops pushWeatherAlarms from alarming for it again
        // on the same day.
        WeatherHelper.setCityFavorite(context, forecast.city, true);
    }

    public static Notification buildNotification(Context context, String title, String digest, @DrawableRes int icon) {
        // Produces an auto-cancelling, top-priority notification whose large icon is always the
        // launcher bitmap, whatever small icon is passed. Sound is added only when the user's
        // notify-voice preference is on.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.almanac_ic_launcher));
        builder.setSmallIcon(icon);
        builder.setTicker(digest);
        builder.setContentTitle(title);
        builder.setContentText(digest);
        builder.setAutoCancel(true);
        if (PreferenceHelper.isNotifyVoiceEnable(context)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(System.currentTimeMillis());
        addWearAction(context, builder);
        return builder.build();
    }

    private static void addWearAction(Context context, NotificationCompat.Builder builder) {
        // The wear action is attached only in the domestic region and only once wearIntent has
        // been set; otherwise the builder is left unchanged.
        if (RegionHelper.isDomesticRegion(context) && wearIntent != null) {
            addWearOpenAction(context, "Open on wear", R.drawable.alc_action_open_wear, wearIntent, builder);
        }
    }

    private static void addWearOpenAction(Context context, String title, int icon, PendingIntent pendingIntent, NotificationCompat.Builder builder) {
        // The action is added through a WearableExtender, so it appears on a paired wearable
        // rather than as a normal phone action.
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender();
        wearableExtender.addAction(new NotificationCompat.Action(icon, title, pendingIntent));
        builder.extend(wearableExtender);
        builder.setAutoCancel(true);
    }

    /**
     * 发送一周的日历通知
     */
    public static void showWeekNotification(Context context) {
        // The preference is checked first, so turning it off stops new posts but does not remove a
        // strip already posted; cancelWeekNotification does that.
        if (!PreferenceHelper.isShowLocalNotify(context)) {
            DebugConfig.trace("[notify] Unenable notify");
            return;
        }
        // 获取一周的数据集合
        Calendar calendar = Calendar.getInstance();
        // The row count comes from the returned list, and each index is also used to pick a
        // week-day name and the numbered view ids in bindWeekDay. The names array must therefore
        // have at least as many entries as the list.
        List<AlmanacData> mDatas = AlmanacCalculator.getWeekData(context, calendar);
        DebugConfig.trace("[notifi] week mDatas length= " + mDatas.size());
        // 设置显示的布局文件
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.alc_notifaction_time_stickly);
        String[] chineseWeekOfDays = WeekNameHelper.getWeekNames(context);
        // 设置一周七天的信息
        for (int i = 0; i < mDatas.size(); i++) {
            AlmanacData almanacData = mDatas.get(i);
            String dayOfWeek = chineseWeekOfDays[i];
            bindWeekDay(context, remoteViews, almanacData, dayOfWeek, i);
        }

        // The small icon is looked up by name from today's day of month, so on the 15th the
        // resource "alc_notifi_caledar_day15" is used.
        int icon = ResourceHelper.getDrawableResId(context, String.format("alc_notifi_caledar_day%d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        Notification notification;
        // 点击之后打开应用
        Intent in = new Intent(context, HomeBridge.getHomeActivityClass());
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("ext_data_1", "tag_from_notify");
        // Request code 0 with FLAG_UPDATE_CURRENT, so a later post of this strip replaces the
        // extras of the earlier tap intent rather than adding a new one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        if (NetworkUtils.supportsNotificationBuilder()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(icon);
            builder.setContent(remoteViews);
            builder.setContentIntent(pi);
            builder.setPriority(Notification.PRIORITY_HIGH);
            notification = builder.build();
        } else {
            notification = new Notification();
            notification.icon = icon;
            notification.contentView = remoteViews;
            notification.contentIntent = pi;
        }
        // The flags are assigned, not OR-ed, replacing whatever the builder set. NO_CLEAR plus
        // ONGOING keeps the strip pinned until cancelWeekNotification removes id 1021.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notifyNotification(context, notification, 1021);

    }

    public static void cancelWeekNotification(Context context) {
        cancelNotification(context, 1021);
    }

    /**
     * 绑定一周中某一天的视图
     *
     * @param context      上下文
     * @param remoteViews  显示的布局
     * @param almanacData  数据
     * @param dayOfWeek    星期几
     * @param i            对应在布局中的position
     */
    private static void bindWeekDay(Context context, RemoteViews remoteViews, AlmanacData almanacData, String dayOfWeek, int i) {
        // View ids are resolved by name from the position, so i = 3 binds
        // "alc_notifi_stickly_week_3", "..._day_3", "..._jieri_3", "..._container_3" and
        // "..._background_3". The layout must define ids for every index the data list reaches.
        int weekDayWidgetId = ResourceHelper.getIdResId(context, String.format("alc_notifi_stickly_week_%d", i));
        int dayOfMonthWidgetId = ResourceHelper.getIdResId(context, String.format("alc_notifi_stickly_day_%d", i));
        int dayZhIdWidgetId = ResourceHelper.getIdResId(context, String.format("alc_notifi_stickly_jieri_%d", i));
        int containerId = ResourceHelper.getIdResId(context, String.format("alc_notifi_stickly_container_%d", i));
        int bgContainerId = ResourceHelper.getIdResId(context, String.format("alc_notifi_stickly_background_%d", i));

        int whiteColor = context.getResources().getColor(R.color.oms_mmc_white);
        int grayColor = context.getResources().getColor(R.color.alc_notifi_stickly_gray);
        int weekendColor = context.getResources().getColor(R.color.alc_notifi_stickly_weekend);
        int festivalColor = context.getResources().getColor(R.color.alc_notifi_stickly_holiday);

        // Holidays share the weekend colours, so a holiday on a weekday is coloured like a
        // Saturday.
        boolean isWeekEnd = almanacData.isWeekEnd || almanacData.isHoliday;
        boolean isLunarDay = almanacData.isLunarDay;
        // 设置数据
        remoteViews.setTextViewText(weekDayWidgetId, dayOfWeek);
        remoteViews.setTextViewText(dayOfMonthWidgetId, String.valueOf(almanacData.solarDay));
        remoteViews.setTextViewText(dayZhIdWidgetId, almanacData.lunarDayStr);
        // 设置颜色
        if (isWeekEnd) {// 周末或节假日使用周末颜色
            remoteViews.setTextColor(weekDayWidgetId, weekendColor);
            remoteViews.setTextColor(dayOfMonthWidgetId, weekendColor);
            remoteViews.setTextColor(dayZhIdWidgetId, weekendColor);
        } else {// 普通日期设置为默认颜色
            remoteViews.setTextColor(weekDayWidgetId, whiteColor);
            remoteViews.setTextColor(dayOfMonthWidgetId, grayColor);
            remoteViews.setTextColor(dayZhIdWidgetId, grayColor);
        }
        // 特殊节日设置为特殊颜色
        if (!isLunarDay) {
            remoteViews.setTextColor(dayZhIdWidgetId, festivalColor);
        }

        // 设置当前天的样式
        Calendar today = Calendar.getInstance();
        // The highlight background is set INVISIBLE, not GONE, on other days, so every column
        // keeps its space and the seven columns stay aligned.
        if (DateUtils.isSameDay(almanacData.solar, today)) {// 当前天
            remoteViews.setViewVisibility(bgContainerId, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(bgContainerId, View.INVISIBLE);
        }

        // 设置点击事件
        long time = almanacData.solar.getTimeInMillis();
        Intent toDateIntent = new Intent(context, HomeBridge.getHomeActivityClass());
        toDateIntent.putExtra("ext_data", time);
        // The request code is the day's epoch seconds cast to int. Each day in the strip gets a
        // distinct code, so FLAG_UPDATE_CURRENT does not make one day's click intent overwrite
        // another's extra time.
        PendingIntent toDatePendingIntent = PendingIntent.getActivity(context, (int) (time / 1000), toDateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(containerId, toDatePendingIntent);
    }

    /**
     * 显示天气
     */
    public static void showWeatherSticky(Context context) {
        updateWeatherSticky(context, true);
    }


    /**
     * 更新天气
     */
    public static void updateWeatherSticky(final Context context, boolean isUpdateData) {
        logNotify("[stickly notifaction] showWethStickly");
        // 判断开关
        if (!PreferenceHelper.isShowLocalWeth(context)) {
            logNotify("unable weth notify");
            return;
        }
        logNotify("[stickly notifaction] update weth stickly notifaction.");
        // 检查城市列表
        ArrayList<CityInfo> cityList = (ArrayList<CityInfo>) WeatherHelper.getCityList(context);
        CityInfo defCityInfo = null;
        if (cityList != null && cityList.size() > 0) {
            defCityInfo = cityList.get(0);
        }
        // With no city, the panel is still posted, with an empty city name and the temperature and
        // description hidden.
        if (defCityInfo == null) {
            buildWeatherView(context, null, null, null);
        } else {
            // Only the first city in the list drives the panel. Cached weather and air data are
            // read for it synchronously, and missing data only triggers a service start.
            final String defTitle = defCityInfo.city;
            CurrentWeatherResponse.CurrentWeatherItem weatherIndexItem = WeatherHelper.getWeatherIndexItem(defTitle);
            WeatherDetail weather = null;
            if (weatherIndexItem != null) {
                weather = weatherIndexItem.now;
            }
            CityAirResponse.AirResultItem weatherTip = WeatherHelper.getWeatherTip(defTitle);
            Intent intent = new Intent(context, WeatherHelper.getWeatherDetailClass());
            // Missing current weather starts the detail-class service with the city code. The
            // panel is still built right away with what is cached.
            if (weather == null) {
                intent.putExtra("ext_data", WeatherHelper.getCityCode());
                context.startService(intent);
            }
            // Outside the domestic region, missing air data starts the same intent again with its
            // extra overwritten by the location name. If both conditions hold, the service is
            // started twice with different extras.
            if (weatherTip == null && !RegionHelper.isDomesticRegion(context)) {
                intent.putExtra("ext_data", WeatherHelper.getLocationName());
                context.startService(intent);
            }
            buildWeatherView(context, defTitle, weather, weatherTip);
        }
    }

    /**
     * Every argument may be null. A null city shows an empty name, a null weather hides the
     * temperature and description, and a null cityAir hides the air-quality label. The lunar date,
     * the current double-hour and the icon are always filled.
     */
    private static void buildWeatherView(Context context, String city, WeatherDetail weather, CityAirResponse.AirResultItem cityAir) {
        RemoteViews wetherStickRemoteView = new RemoteViews(context.getPackageName(), R.layout.alc_notifaction_weth_stickly2);
        Calendar solarCalendar = Calendar.getInstance();
        AlmanacData mTodayData = AlmanacCalculator.getAlmanacData(context, solarCalendar);
        Intent openAlmanacIntent = new Intent(context, WeatherHelper.getWeatherActivityClass());
        openAlmanacIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openAlmanacIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAlmanacIntent.putExtra("ext_data", WeatherHelper.getCurrentCityName());
        PendingIntent openAlmanacPendingIntent = PendingIntent.getActivity(context, 0, openAlmanacIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_city_name_tv, TextUtils.isEmpty(city) ? "" : city);
        if (weather != null) {
            // The last-update time is recorded only when weather data is actually shown.
            WeatherHelper.setLastUpdateTime(context, System.currentTimeMillis());
            if (weather != null && !TextUtils.isEmpty(weather.iconCode)) {
                wetherStickRemoteView.setImageViewResource(R.id.alc_weth_image_icon, WeatherHelper.findCityIndex(context, weather.iconCode));
            }
            wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_temp_tv, WeatherHelper.getCityName(weather.temperature));
            wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_wethername, weather.description);
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_air_tip_tv, View.VISIBLE);
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_temp_tv, View.VISIBLE);
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_wethername, View.VISIBLE);
        } else {
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_temp_tv, View.GONE);
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_wethername, View.GONE);
        }
        try {
            if (cityAir != null) {
                CityAirResponse.AirResultItem.CityAirInfo xccBeanCityAir = cityAir.air;
                if (xccBeanCityAir != null) {
                    // The AQI arrives as text and is parsed here. A non-numeric value, a null
                    // nested object, a missing colour resource or an out-of-range level index all
                    // throw, and the catch below just hides the air label.
                    int aqi = Integer.valueOf(xccBeanCityAir.city.aqi);
                    int weatherIcon = WeatherHelper.getWeatherIcon(aqi);
                    // A zero or negative AQI hides the label instead of showing a level.
                    if (aqi <= 0) {
                        wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_air_tv, View.INVISIBLE);
                    } else {
                        String name = "alc_air_text_color_" + weatherIcon;
                        // The colour is found by full resource name from the level, e.g. level 2
                        // gives "<package>:color/alc_air_text_color_2". Passing the full name lets
                        // getIdentifier take null for the type and package.
                        String key = context.getPackageName() + ":color/" + name;
                        int textcolor = context.getResources().getIdentifier(key, null, null);
                        // AQI质量颜色
                        String aqitext = cityAir.air.city.aqi;
                        SpannableString wetherCode = new SpannableString(aqitext);
                        int size = wetherCode.length();
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(textcolor));
                        wetherCode.setSpan(foregroundColorSpan, 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 质量字符串
                        String[] aqiLevelStringArray = ResourceHelper.getStringArray(R.array.alc_air_level);
                        // 分别设置字符串数据
                        String aqi_levelString = aqiLevelStringArray[weatherIcon];
                        // The label reads "  level  value  " with two-space padding, and the
                        // background span covers all of it, so the padding shows as a coloured
                        // pill around the text.
                        SpannableString spannableAqilevel = new SpannableString("  " + aqi_levelString + "  " + wetherCode + "  ");
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(context.getResources().getColor(textcolor));
                        spannableAqilevel.setSpan(backgroundColorSpan, 0, spannableAqilevel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder content = new SpannableStringBuilder();
                        content.append(spannableAqilevel);
                        wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_air_tv, View.VISIBLE);
                        wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_air_tv, content);
                    }
                }
            } else {
                wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_air_tv, View.INVISIBLE);
            }
        } catch (Exception e) {
            wetherStickRemoteView.setViewVisibility(R.id.alc_weth_notify_air_tv, View.INVISIBLE);
        }

        //农历信息
        Lunar mLunarCalendar = LunarUtils.solarToLunar(Calendar.getInstance());
        String mLinarStr = getFormattedString(context, R.string.alc_ntfy_daily_lunar,
                Lunar.getLunarMonthString(mLunarCalendar.getLunarMonth()),
                Lunar.getLunarDayString(mLunarCalendar.getLunarDay()));
        wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_lunar_tv, mLinarStr);
        //当前时辰
        int countTime = Lunar.getLunarTime(solarCalendar.get(Calendar.HOUR_OF_DAY));
        countTime = countTime == 12 ? 0 : countTime;
        String[] chineseTimes = getStringArray(context, R.array.oms_mmc_di_zhi);
        String countTime_zhStr = chineseTimes[countTime];


        String mShichen = getFormattedString(context, R.string.alc_shichen_label_shichen, countTime_zhStr);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        KeyboardUtils.appendText(sb, mShichen);

        int[] shichenxiongji = mTodayData.shichenxiongji;
        int xiongji = shichenxiongji[Lunar.getLunarTime(solarCalendar.get(Calendar.HOUR_OF_DAY)) == 12 ? 0 : Lunar.getLunarTime(solarCalendar.get(Calendar.HOUR_OF_DAY))];
        // Only -1 counts as inauspicious; any other stored value is shown as auspicious. Either
        // word is drawn in the red text colour.
        boolean xiong = xiongji == -1;
        String xiong_str = getString(context, R.string.almanac_xiong);
        String ji = getString(context, R.string.almanac_ji);
        String jixiong = " (" + (xiong ? xiong_str : ji) + ")";
        SpannableString ss = new SpannableString(jixiong);
        ForegroundColorSpan sp = new ForegroundColorSpan(context.getResources().getColor(R.color.alc_weth_notify_red_text_color));
        ss.setSpan(sp, 0, jixiong.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);

        wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_hours_tv, sb);

        Calendar calendar = Calendar.getInstance();

        //查节气
        int year = calendar.get(Calendar.YEAR);
        boolean isesd = false;
        int solarCalendarMouth = -1;
        // All 24 solar terms of the current year are compared with today. On a match, the hour
        // line is replaced by the term's name and its index is kept for the icon; if more than one
        // matched, the last one wins.
        for (int i = 0; i < 24; i++) {
            Calendar jieqiCal = oms.mmc.numerology.Lunar.getSolarTermCalendar(year, i);
            if (DateUtils.isSameDay(calendar, jieqiCal)) {
                solarCalendarMouth = i;
                String jieqi = oms.mmc.numerology.Lunar.getJieQiString(context, i);
                wetherStickRemoteView.setTextViewText(R.id.alc_weth_notify_hours_tv, jieqi);
                isesd = true;
            }
        }
        //是否为使用节气icon
        int key = R.drawable.alc_weather_code_99;
        if (isesd) {
            key = ResourceHelper.getDrawableId("alc_notifi_jieqi_" + solarCalendarMouth, context.getPackageName());
        } else if (weather != null && !TextUtils.isEmpty(weather.iconCode)) {   // 否则取天气图标
            key = WeatherHelper.findCityIndex(context, weather.iconCode);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), key);

        Notification notification;
        if (NetworkUtils.supportsNotificationBuilder()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(key);
            builder.setContent(wetherStickRemoteView);
            builder.setContentIntent(openAlmanacPendingIntent);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setWhen(System.currentTimeMillis());
            builder.setLargeIcon(bitmap);
            notification = builder.build();
        } else {
            notification = new Notification();
            notification.icon = key;
            notification.contentView = wetherStickRemoteView;
            notification.contentIntent = openAlmanacPendingIntent;
            // Priority is set here only in the fallback branch; the builder branch sets it on the
            // builder.
            notification.priority = Notification.PRIORITY_MAX;
        }
        // As with the week strip, the flags are assigned outright to pin the panel. Id 1031 is
        // shared with cancelWeatherSticky.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notifyNotification(context, notification, 1031);
    }


    /**
     * 刷新天气，并更新通知中的天气显示
     */
    public static void refreshWeatherNotify(final Context context) {
        // Only the first city is used. Its name has "市" removed before the fetch, e.g. "广州市"
        // becomes "广州".
        List<CityInfo> cityList = WeatherHelper.getCityList(context);
        if (!cityList.isEmpty()) {
            CityInfo mainCity = cityList.get(0);
            String city = mainCity.city.replace("市", "");

            WeatherHelper.fetchWeatherData(city, WeatherHelper.getLocationKey(), new WeatherCallbacks.ResultCallback() {
                @Override
                public void onSuccess(CurrentWeatherResponse.CurrentWeatherItem result) {
                    // A successful call with a null result posts nothing. An error, or an empty
                    // city list, still posts the daily notification without weather.
                    if (result != null) {
                        NotificationHelper.showDailyNotification(context, result.now);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    NotificationHelper.showDailyNotification(context, null);
                }
            });
        } else {
            NotificationHelper.showDailyNotification(context, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void showDailyNotification(Context context, WeatherDetail tianqi) {
        // The earlier daily notification is cancelled before rebuilding, so the notify at the end
        // always shows a fresh one.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(sNotifyId);

        final Calendar calendar = Calendar.getInstance();
        final AlmanacData mDataModel = AlmanacCalculator.getAlmanacData(context, calendar);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // 运势
        final boolean gmVersion = YunshiStorage.isGmVersion(context);
        // Fortune data is read only in the gm version; elsewhere currentYunshi stays null and the
        // fortune text is hidden.
        final YunshiBean currentYunshi = gmVersion ? YunshiStorage.getCurrentYunshi(context) : null;

        // The lucky and unlucky lists are stored joined with "#", shown here with spaces, e.g.
        // "a#b" becomes "a b".
        String yiStr = mDataModel.yidata.toString().replace("#", " ");
        String jiStr = mDataModel.jidata.toString().replace("#", " ");

        Intent intent = new Intent();
        // The tap target has three cases: gm with fortune data opens the home activity, gm without
        // it opens the fragment class, and any other build opens the calendar activity. The tab
        // and card-type extras are added only in the gm cases.
        final Class clazz = gmVersion ?
                currentYunshi != null ? HomeBridge.getHomeActivityClass() : FragmentBridge.getFragmentClass()
                : HomeBridge.getCalendarActivityClass();
        if (gmVersion) {
            intent.putExtra("action_tab_type", "key_calendar_fragment");
            intent.putExtra("alc_card_type", Card.CType.YUNSHI.ordinal());
        }
        intent.setClass(context, clazz);

        final boolean isDomesticRegion = RegionHelper.isDomesticRegion(context);
        // Outside the domestic region the whole intent is replaced, which drops the gm extras and
        // keeps only the extra set on the next line.
        if (!isDomesticRegion) {
            intent = new Intent(context, MainActivityBridge.getMainActivityClass());
        }
        intent.putExtra("ext_data_1", false);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 天气
        String couler_fs = null;
        // Zero means no icon has been chosen, and the expanded view only sets its icon when this
        // is non-zero.
        int weatherContainerCode = 0;

        Calendar currentTime = Calendar.getInstance();
        long time = currentTime.getTimeInMillis();

        final int yiJiType = AlmanacSettings.getYiJiType(context);
        final boolean showWeather = PreferenceHelper.isShowLocalWeth(context);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.alc_ntfy_daily_default);

        SpannableStringBuilder titleString = new SpannableStringBuilder();
        String lunarstr = getFormattedString(context, R.string.alc_ntfy_daily_lunar, Lunar.getLunarMonthString(mDataModel.lunarMonth), Lunar.getLunarDayString(mDataModel.lunarDay));
        String animalStr = getFormattedString(context, R.string.alc_ntfy_xc, Lunar.getAnimal(mDataModel.animal), Lunar.getAnimal(mDataModel.animalzc));
        KeyboardUtils.appendText(titleString, lunarstr, new ForegroundColorSpan(sTitleColor));
        KeyboardUtils.appendText(titleString, "  " + animalStr, new ForegroundColorSpan(sTitleColor));
        contentView.setTextViewText(R.id.alc_ntfy_title, titleString);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The labels depend on the user's lucky/unlucky wording setting, and the 1.2 relative size
        // enlarges only the label, not the list after it.
        KeyboardUtils.appendText(sb, YiJiLabelHelper.getYiLabel(context, yiJiType) + "：", new RelativeSizeSpan(1.2f));
        KeyboardUtils.appendText(sb, yiStr);
        contentView.setTextViewText(R.id.alc_ntfy_yi, sb);

        sb = new SpannableStringBuilder();
        KeyboardUtils.appendText(sb, YiJiLabelHelper.getJiLabel(context, yiJiType) + "：", new RelativeSizeSpan(1.2f));
        KeyboardUtils.appendText(sb, jiStr);
        contentView.setTextViewText(R.id.alc_ntfy_ji, sb);

        if (gmVersion) {
            if (currentYunshi != null) {
                contentView.setTextViewText(R.id.alc_ntfy_yunshi, currentYunshi.analysis.trim());
            }
        } else {
            contentView.setViewVisibility(R.id.alc_ntfy_yunshi, View.GONE);
        }

        // 开关控制
        if (showWeather) {
            // With the weather preference on, the icon starts as a date drawable for today's day
            // of month. Weather data below may replace it.
            weatherContainerCode = ResourceHelper.getSolarDrawableId(context, currentTime.get(Calendar.DAY_OF_MONTH));
        }
        // 有天气数据
        if (tianqi != null) {
            // The temperature string comes from WeatherHelper.getCityName; an empty result hides
            // the temperature view rather than showing blank text.
            couler_fs = WeatherHelper.getCityName(tianqi.temperature);
            if (!TextUtils.isEmpty(couler_fs)) {
                contentView.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.VISIBLE);
                contentView.setTextViewText(R.id.alc_ntfy_daily_weth_temp, couler_fs);
            } else {
                contentView.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.GONE);
            }

            // When weather is present, the date drawable is dropped in favour of weather code 99.
            // It becomes the real weather icon only when an icon code exists, and only then is the
            // compact view's icon set.
            weatherContainerCode = R.drawable.alc_weather_code_99;
            if (!TextUtils.isEmpty(tianqi.iconCode)) {
                weatherContainerCode = WeatherHelper.findCityIndex(context, tianqi.iconCode);
                contentView.setImageViewResource(R.id.alc_ntfy_icon, weatherContainerCode);
            }
        }

        Notification notification;
        // With big content view support, a compact and an expanded layout are both filled.
        // Otherwise a plain Notification with only the compact view and the launcher icon is used.
        if (NetworkUtils.supportsBigContentView()) {
            int smallIcon = ResourceHelper.getDrawableResId(context, String.format("alc_notifi_caledar_day%d", dayOfMonth));

            // 展开后的通知布局
            RemoteViews expand = new RemoteViews(context.getPackageName(), R.layout.alc_ntfy_daily_hasjb);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(smallIcon);
            builder.setContent(contentView);
            builder.setContentIntent(contentIntent);
            builder.setWhen(time);
            builder.setAutoCancel(true);
            addWearAction(context, builder);
            notification = builder.build();
            // The expanded view is attached right after build and filled in the lines that follow.
            // This works because it is filled before the notification is posted at the end of the
            // method.
            notification.bigContentView = expand;

            // 天气处理
            if (!TextUtils.isEmpty(couler_fs)) {
                expand.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.VISIBLE);
                expand.setTextViewText(R.id.alc_ntfy_daily_weth_temp, couler_fs);
            } else {
                expand.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.GONE);
            }

            if (weatherContainerCode != 0) {
                expand.setImageViewResource(R.id.alc_ntfy_icon, weatherContainerCode);
            }

            SpannableStringBuilder dateTitle = new SpannableStringBuilder();
            // The expanded title holds only the lunar date, enlarged, while the zodiac text goes
            // to its own view. The compact view puts both on one line.
            KeyboardUtils.appendText(dateTitle, lunarstr, new RelativeSizeSpan(1.2f), new ForegroundColorSpan(sTitleColor));
            expand.setTextViewText(R.id.alc_ntfy_title, dateTitle);
            expand.setTextViewText(R.id.alc_ntfy_daily_lunar, animalStr);

            // 运势
            if (gmVersion) {
                if (currentYunshi != null) {
                    expand.setTextViewText(R.id.alc_ntfy_daily_shichen, currentYunshi.analysis.trim());
                }
            } else {
                expand.setViewVisibility(R.id.alc_ntfy_daily_shichen, View.GONE);
            }

            SpannableStringBuilder content = new SpannableStringBuilder();
            KeyboardUtils.appendText(content, yiStr, new ForegroundColorSpan(sYiColor));
            expand.setTextViewText(R.id.alc_ntfy_yi_label, YiJiLabelHelper.getYiLabel(context, yiJiType) + "：");
            expand.setTextViewText(R.id.alc_ntfy_yi, content);
            content = new SpannableStringBuilder();
            KeyboardUtils.appendText(content, jiStr, new ForegroundColorSpan(sJiColor));
            expand.setTextViewText(R.id.alc_ntfy_ji_label, YiJiLabelHelper.getJiLabel(context, yiJiType) + "：");
            expand.setTextViewText(R.id.alc_ntfy_ji, content);
        } else {
            notification = new Notification();
            notification.icon = R.drawable.almanac_ic_launcher;
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;
            notification.when = time;
            // OR-ing keeps any existing flags while adding auto-cancel, matching setAutoCancel in
            // the builder branch.
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        }

        notifyNotification(context, notification, sNotifyId);

        // An analytics event is recorded on every post of the daily notification, whether or not
        // weather was available.
        MobclickAgent.onEvent(context, "每日提醒", "提醒");
    }

    /**
     * 删除当日天气
     */
    public static void cancelWeatherSticky(Context context) {
        cancelNotification(context, 1031);
    }

    private static String getString(Context c, int resId) {
        return c.getString(resId);
    }

    private static String getFormattedString(Context c, int resid, Object... args) {
        // The varargs are passed on as format arguments, so the resource string's placeholders are
        // filled in order, e.g. lunar month then lunar day.
        return c.getString(resid, args);
    }

    private static String[] getStringArray(Context c, int resId) {
        return c.getResources().getStringArray(resId);
    }

    /**
     * Every post in this class goes through here. Reusing an id replaces the notification already
     * shown under it.
     */
    private static void notifyNotification(Context context, Notification notification, int id) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    private static void cancelNotification(Context context, int id) {
        // Cancels through the platform manager, while posting uses NotificationManagerCompat. Both
        // address the same id space, so 1021 and 1031 cancel what the show methods posted.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    private static void logNotify(String msg) {
        DebugConfig.log("[ntfy] " + msg);
    }
}
