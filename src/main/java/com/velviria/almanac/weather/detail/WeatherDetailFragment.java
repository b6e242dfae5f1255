/*
 * Shows one city's weather page inside a WeatherDetailActivity pager. It reads the city and page
 * position from its arguments, inflates one root view that it keeps and reuses, and fills each
 * section from asynchronous WeatherDataManager requests. loadAll starts five separate loads:
 * current conditions (with hourly, air and driving-restriction data), the alarm, the daily chart,
 * the life indexes and sunrise/sunset. Each callback switches its own progress bar, no-data label
 * and content view, and on error it keeps content that is already visible. The first page loads as
 * soon as its view exists, and other pages load the first time they become visible to the user. A
 * PageTitleEvent for the same city forces a reload, a matching ShareEvent shares the latest
 * conditions, and tapping a no-data label retries that section.
 */
package com.velviria.almanac.weather.detail;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.velviria.almanac.base.listener.DateChangeListener;
import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.modelnterface.comment.CommentPage;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.CurrentWeatherCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.DailyListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.DailyWeatherCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.DetailCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.LifeIndexListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.RecordCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.RecordListCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.ResultCallback;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndexes;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeTip;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherAlert;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDetail;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.thirdlibrary.EventBusHelper;
import com.velviria.almanac.thirdlibrary.busevent.PageTitleEvent;
import com.velviria.almanac.thirdlibrary.busevent.ShareEvent;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.util.common.AnimationHelper;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.util.settings.FeatureSettings;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.support.CardActionHandler;
import com.velviria.almanac.util.support.ChineseConverter;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.adapter.WeatherGridAdapter;
import com.velviria.almanac.weather.bean.LifeIndexItem;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherCacheChecker;
import com.velviria.almanac.weather.util.WeatherTextFormatter;
import com.velviria.almanac.weather.util.WeatherUtils;
import com.velviria.almanac.weather.view.PullZoomView;
import com.velviria.almanac.weather.view.WeatherLineChartView;
import com.velviria.almanac.weather.view.WeatherSunView;
import com.velviria.almanac.weather.view.dialog.AirQualityDialog;
import com.velviria.almanac.weather.view.dialog.AlarmDialog;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.listener.ShareListener;
import com.velviria.core.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DebugConfig;
import oms.mmc.lib_highlight.HighLightView;

/**
 * Handles clicks only for the three no-data labels; every other tap goes to an anonymous listener.
 * The host must be a WeatherDetailActivity, because onAttach casts the context to that class
 * without checking.
 */
public class WeatherDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach. It is read in onCreate for the language mode, so onAttach must run before
     * any other callback uses it.
     */
    public WeatherDetailActivity activity;
    /**
     * Filled from the arguments in onCreate. Its city name is the key for every data request and
     * for matching PageTitleEvents.
     */
    public CityInfo cityInfo;
    private WeatherDataManager weatherDataManager;
    /**
     * Kept across view recreation: onCreateView returns this same view when it is already set, and
     * onCreate uses its presence to detect a reused instance.
     */
    public ViewGroup rootLayout;
    /**
     * The page index from the arguments, or -1 if it is missing. Index 0 loads immediately and
     * posts the sticky notification; ShareEvents are matched against this value.
     */
    public int pagerPosition = -1;
    private PullZoomView pullZoomView;
    private ProgressBar progress15Days, progress24Hours, progressDetail;
    private LinearLayout hourContainer;
    private TextView tempText, stateText, shiduText, updateText, no15DaysData, no24HoursData, noDetailData, tiganText, fengliText,
            nengjianduText, fengsuText, qiyaText, kongqiText, xianxingText, caishenTalkText;
    private ImageView stateImage, caishenImage;
    private WeatherLineChartView lineChartView;
    private WeatherSunView sunView;
    private GridView guideGridView;
    private HorizontalScrollView scrollView15, scrollView24;
    private LinearLayout detailContainer, xianxingContainer;
    public View xianxingLine, adLine, adLayout;
    /**
     * The last successful current-weather result. The share handler and the alarm dialog icon read
     * it, and it stays null until a request succeeds.
     */
    private WeatherDetail weatherNow;
    /**
     * True when onCreate finds rootLayout already set. onViewCreated then skips view setup, the
     * guide, the ad and the first load, so the existing views keep their content.
     */
    public boolean viewRestored;
    /**
     * Set by refresh, so the page loads at most once when it becomes visible. Forced reloads from
     * PageTitleEvent do not depend on it.
     */
    public boolean dataRequested;
    /**
     * The language mode read in onCreate. The value 1 makes alarm texts go through
     * ChineseConverter.toTraditional.
     */
    private int language;
    /**
     * Toggled by taps on caishenImage and set to true when the entry animation ends. It decides
     * the talk text visibility on the next tap.
     */
    public boolean caishenTalkShown;
    /**
     * Each of these two flags makes its scroll row log its interaction event at most once per
     * fragment instance.
     */
    private boolean touched15Days;
    private boolean touched24Hours;

    /**
     * Builds the argument bundle, not the fragment. The city is stored under its runtime class's
     * simple name, and onCreate reads it back under CityInfo.class.getSimpleName(), so the two
     * keys match only when the object's class is exactly CityInfo.
     */
    public static Bundle newInstance(CityInfo cityInfo, int position) {
        Bundle args = new Bundle();
        args.putSerializable(cityInfo.getClass().getSimpleName(), cityInfo);
        args.putInt("Weather_pager_pos", position);
        return args;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. Registering here
        // makes the fragment receive the onEventMainThread events until onDestroy unregisters it.
        this.activity = (WeatherDetailActivity) activity;
        EventBusHelper.getInstance().register(this);
        DebugConfig.log("WeatherDetailFragment[weather] onAttach");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugConfig.log("WeatherDetailFragment[weather] onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged flag is true when the root view has not been created yet.
        DebugConfig.log("WeatherDetailFragment[weather] onResume rootLayout:" + (rootLayout == null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugConfig.log("WeatherDetailFragment[weather] setUserVisibleHint :" + isVisibleToUser);
        if (isVisibleToUser && !dataRequested && rootLayout != null) {
            refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugConfig.log("WeatherDetailFragment[weather] onCreate :");
        // A non-null rootLayout here means the same instance is being created again with its view
        // kept. Arguments, manager and language are read only for a new instance.
        if (rootLayout != null) {
            viewRestored = true;
        } else {
            language = AlmanacSettings.getLanguageMode(activity);
            cityInfo = (CityInfo) getArguments().getSerializable(CityInfo.class.getSimpleName());
            pagerPosition = getArguments().getInt("Weather_pager_pos", -1);
            cityInfo.city = cityInfo.city.replace("", "");
            DebugConfig.log(cityInfo.city + "");
            // Uses the application context so the manager does not hold on to this activity.
            weatherDataManager = WeatherDataManager.getInstance(getContext().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugConfig.log("WeatherDetailFragment[weather] onCreateView :");
        // Inflated once, with no parent; later calls return the same view tree so its filled-in
        // content survives.
        if (rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(R.layout.alc_fragment_weather_details, null);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugConfig.log("WeatherDetailFragment[weather] onViewCreated :" + cityInfo.city + " ---" + pagerPosition);
        // Setup order matters: initViews binds every field that showGuide, initAd and the load
        // callbacks use, so it must come first.
        if (!viewRestored) {
            initViews();
            showGuide();
            initAd();
            // Only page 0 loads here. Other pages wait for setUserVisibleHint, because that call
            // can arrive before the view exists.
            if (pagerPosition == 0) refresh();
        }
    }

    /**
     * Acts only for the event naming this page's city and carrying the refresh flag. It then
     * reloads every section with force set to true, whether or not dataRequested is set.
     */
    public void onEventMainThread(PageTitleEvent event) {
        if (event.city.equals(cityInfo.city)) {
            if (event.refresh) {
                loadAll(true);
            }
        }
    }

    /**
     * Only the page whose position equals the event position responds, and only after current
     * weather has loaded; otherwise the event is ignored.
     */
    public void onEventMainThread(ShareEvent event) {
        if (pagerPosition == event.position) {
            if (weatherNow != null) {
                // The cast below requires the icon resource to be a BitmapDrawable; any other
                // drawable type throws ClassCastException.
                Drawable drawable = ResourceHelper.getDrawable(WeatherTextFormatter.getWeatherIcon(activity, weatherNow.iconCode));
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                String date = DateUtils.formatDate("yyyy/MM/dd");
                String title = ResourceHelper.getFormattedString(R.string.alc_weather_share_title, date);
                String content = ResourceHelper.getFormattedString(R.string.alc_weather_share_content, cityInfo.city, weatherNow.description + WeatherTextFormatter.formatTemperature(weatherNow.temperature),
                        WeatherTextFormatter.formatHumidity(weatherNow.humidity), weatherNow.windDirection);
                // The city id fills the share link, which is also appended to the body text after
                // a space.
                String url = ResourceHelper.getFormattedString(R.string.alc_weather_share_url, cityInfo.cityId);

                // ShareManager is initialised with this activity right before each share. Success
                // and cancel each show a toast, and no other outcome is handled.
                ShareManager.init(activity);
                ShareContent shareContent = new ShareContent();
                shareContent.url = url;
                shareContent.bitmap = bitmap;
                shareContent.title = title;
                shareContent.text = content + " " + url;
                ShareManager.getInstance().share(activity, shareContent, new ShareListener() {
                    @Override
                    public void onComplete(Platform platform) {
                        ToastUtil.showToastResource(activity, R.string.alc_share_success);
                    }

                    @Override
                    public void onCancel(Platform platform) {
                        ToastUtil.showToastResource(activity, R.string.alc_share_cancel);
                    }
                });
            }
        }
    }

    /**
     * The entry point for the lazy first load. It marks the page as requested and lets each data
     * request use its non-forced path.
     */
    public void refresh() {
        dataRequested = true;
        loadAll(false);
    }

    /**
     * The five loads are independent and their callbacks can arrive in any order. loadWeatherData
     * and loadSunset both write the shared detail views, so whichever finishes first decides what
     * that section shows.
     */
    private void loadAll(boolean force) {
        loadWeatherData(force);
        loadAlarm(force);
        load15Days(force);
        loadGuide(force);
        loadSunset(force);
    }

    private void initViews() {
        pullZoomView = (PullZoomView) rootLayout.findViewById(R.id.pzv);
        pullZoomView.setOnScrollListener(new PullZoomView.ScrollListener() {
            // Per listener instance, so the date-change callback fires at most once for this view,
            // even after repeated scrolls to the bottom.
            boolean pending = true;

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                super.onScroll(l, t, oldl, oldt);
                View child = pullZoomView.getChildAt(0);
                // The bottom is reached when the visible range covers the child's full height and
                // the view reports it is at the bottom. For example, a scrollY of 1200 with a
                // height of 800 against a child of 2000 gives 2000 >= 2000.
                boolean atBottom = pullZoomView.getScrollY() + pullZoomView.getHeight() >= child.getMeasuredHeight() && pullZoomView.isAtBottom();
                // Besides being at the bottom, the date-change feature setting must be on.
                // Otherwise pending stays true and a later scroll can still trigger it.
                if (pending && atBottom && FeatureSettings.isDateChangeEnabled(activity)) {
                    pending = false;
                    WeatherDetailActivity activity = WeatherDetailFragment.this.activity;
                    // The callback runs only when the host activity also implements
                    // DateChangeListener.
                    if (activity instanceof DateChangeListener) {
                        ((DateChangeListener) activity).onDateChanged();
                    }
                }
            }

            @Override
            public void onZoom(int status, int scale) {
                super.onZoom(status, scale);
            }

            @Override
            public void onScrollChanged(int x, int top, int oldx, int oldt) {
                super.onScrollChanged(x, top, oldx, oldt);
                // Past 100 pixels of scroll the toolbar gets its background drawable, and at 100
                // or less it is transparent. A top of 101 shows the background; 100 does not.
                if (top > 100) {
                    activity.getToolbar().setBackgroundResource(R.drawable.alc_weather_toolbar_bg);
                } else {
                    activity.getToolbar().setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                }
            }
        });
        pullZoomView.setIsParallax(false);
        pullZoomView.setIsZoomEnable(true);
        pullZoomView.setSensitive(1.5f);
        pullZoomView.setZoomTime(500);

        progress15Days = (ProgressBar) rootLayout.findViewById(R.id.alc_weather_15days_progressBar);
        progress24Hours = (ProgressBar) rootLayout.findViewById(R.id.alc_weather_24hours_progressBar);
        progressDetail = (ProgressBar) rootLayout.findViewById(R.id.alc_weather_detail_progressBar);
        caishenTalkText = (TextView) rootLayout.findViewById(R.id.alc_weahter_caishenTalkText);
        caishenImage = (ImageView) rootLayout.findViewById(R.id.alc_weather_caishenImage);

        //top
        xianxingContainer = (LinearLayout) rootLayout.findViewById(R.id.alc_weather_top_xianxing_container);
        kongqiText = (TextView) rootLayout.findViewById(R.id.alc_weather_kongqiText);
        tempText = (TextView) rootLayout.findViewById(R.id.alc_weather_tempText);
        stateText = (TextView) rootLayout.findViewById(R.id.alc_weather_stateText);
        shiduText = (TextView) rootLayout.findViewById(R.id.alc_weather_top_shidu_tv);
        updateText = (TextView) rootLayout.findViewById(R.id.alc_weather_updateText);
        fengliText = (TextView) rootLayout.findViewById(R.id.alc_weather_top_fengli_tv);
        stateImage = (ImageView) rootLayout.findViewById(R.id.alc_weather_stateImage);
        xianxingText = (TextView) rootLayout.findViewById(R.id.alc_weather_top_xianxing_tv);

        hourContainer = (LinearLayout) rootLayout.findViewById(R.id.alc_weather_hourView);
        lineChartView = (WeatherLineChartView) rootLayout.findViewById(R.id.alc_weather_15_days_chartview);
        guideGridView = (GridView) rootLayout.findViewById(R.id.alc_weather_guideView);
        guideGridView.setFocusable(false);
        sunView = (WeatherSunView) rootLayout.findViewById(R.id.alc_weather_richu_view);
        detailContainer = (LinearLayout) rootLayout.findViewById(R.id.alc_weather_detail_Horizontal);
        tiganText = (TextView) rootLayout.findViewById(R.id.alc_weather_detail_tigan_tv);
        nengjianduText = (TextView) rootLayout.findViewById(R.id.alc_weather_detail_nengjiandu_tv);
        fengsuText = (TextView) rootLayout.findViewById(R.id.alc_weather_detail_fengsu_tv);
        qiyaText = (TextView) rootLayout.findViewById(R.id.alc_weather_detail_qiya_tv);
        no15DaysData = (TextView) rootLayout.findViewById(R.id.alc_weather_15days_no_data);
        no24HoursData = (TextView) rootLayout.findViewById(R.id.alc_weather_24_no_data);
        noDetailData = (TextView) rootLayout.findViewById(R.id.alc_weather_detail_no_data);
        xianxingLine = rootLayout.findViewById(R.id.alc_weather_top_xianxing_line);
        adLine = rootLayout.findViewById(R.id.alc_weather_top_ad_line);
        adLayout = rootLayout.findViewById(R.id.alc_weather_top_ad);

        // The no-data labels double as retry buttons, handled in onClick.
        no15DaysData.setOnClickListener(this);
        no24HoursData.setOnClickListener(this);
        noDetailData.setOnClickListener(this);
        scrollView15 = (HorizontalScrollView) rootLayout.findViewById(R.id.alc_weather_15_scrollvew);
        scrollView15.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first matching event per fragment logs. Returning false leaves the
                // event to the scroll view, so scrolling is not affected.
                if (!touched15Days && (event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
                    touched15Days = true;
                    AlmanacEventLogger.onWeatherClicked(activity, "");
                }
                return false;
            }
        });
        scrollView24 = (HorizontalScrollView) rootLayout.findViewById(R.id.alc_weather_24_scrollvew);
        scrollView24.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same one-time logging as the daily row, with its own flag and event label.
                if (!touched24Hours && (event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
                    touched24Hours = true;
                    AlmanacEventLogger.onWeatherClicked(activity, "24\u5c0f\u65f6\u5929\u6c14\u6ed1\u52a8");
                }
                return false;
            }
        });
    }

    /**
     * Starts the current-weather, hourly, air and driving-restriction requests together. Only the
     * hourly section's progress bar is shown here; the detail section's bar is shown by
     * loadSunset.
     */
    private void loadWeatherData(boolean forceRefresh) {
        no24HoursData.setVisibility(View.GONE);
        progress24Hours.setVisibility(View.VISIBLE);
        weatherDataManager.getWeatherNow(forceRefresh, cityInfo.city, new ResultCallback() {
            @Override
            public void onSuccess(CurrentWeatherResponse.CurrentWeatherItem weatherInfo) {
                // A null result leaves every view unchanged. A non-null result fills the top area,
                // stores weatherNow, and shows the detail container together with the
                // sunrise/sunset data.
                if (weatherInfo != null) {
                    WeatherDetail data = weatherInfo.now;
                    weatherNow = data;
                    showNowWeather(data);
                    progressDetail.setVisibility(View.GONE);
                    noDetailData.setVisibility(View.GONE);
                    detailContainer.setVisibility(View.VISIBLE);
                    showDetailItems(weatherInfo.now);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Hides the update time. The detail section switches to its no-data label only if
                // no earlier result made it visible, so old data stays on screen after a failed
                // refresh.
                showNowWeather(null);
                if (detailContainer.getVisibility() != View.VISIBLE) {
                    progressDetail.setVisibility(View.GONE);
                    noDetailData.setVisibility(View.VISIBLE);
                    detailContainer.setVisibility(View.GONE);
                }
            }
        });

        weatherDataManager.getWeatherHours(forceRefresh, cityInfo.city, new RecordListCallback() {
            @Override
            public void onSuccess(List<WeatherAlert> hourList) {
                // isDetached guards against updating views after the fragment has left its
                // activity. A null list is ignored, which leaves the progress bar showing.
                if (!isDetached() && hourList != null) {
                    show24Hours(hourList);
                }
            }

            @Override
            public void onError(HttpError error) {
                // With a null error nothing changes. Otherwise an already visible hourly row keeps
                // its old entries and only the progress bar hides; if the row was never shown, the
                // no-data label appears.
                if (error != null) {
                    if (scrollView24.getVisibility() == View.VISIBLE) {
                        progress24Hours.setVisibility(View.INVISIBLE);
                    } else {
                        show24Hours(null);
                    }
                }
            }
        });

        weatherDataManager.getAirNow(forceRefresh, cityInfo.city, new CurrentWeatherCallback() {
            @Override
            public void onSuccess(CityAirResponse.AirResultItem airResultItem) {
                if (!isDetached() && airResultItem != null) {
                    showAirQuality(airResultItem);
                }
            }

            @Override
            public void onError(HttpError error) {
                // showAirQuality does nothing for null, so the air views keep whatever they showed
                // before.
                if (!isDetached()) showAirQuality(null);
            }
        });

        // The restriction row is requested only when the city name occurs as a substring of this
        // resource string; for any other city the row and its divider are hidden without a
        // request.
        String xianxingCities = ResourceHelper.getString(R.string.alc_weather_xianxing_city);
        boolean contains = xianxingCities.contains(cityInfo.city);
        if (!contains) {
            setXianxingVisible(false);
        } else {
            weatherDataManager.getDrivingRestriction(forceRefresh, cityInfo.city, new DetailCallback() {
                @Override
                public void onSuccess(LimitResponse response) {
                    if (!isDetached() && response != null) {
                        showXianxing(response);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    // An error hides the row only if it is not already showing text, so earlier
                    // restriction data is kept.
                    if (!isDetached() && xianxingText.getVisibility() != View.VISIBLE) {
                        showXianxing(null);
                    }
                }
            });
        }
    }

    private void initAd() {
        CommentPage commentPage = InteractionConfig.getWeatherTopConfig(activity);
        // isHasMore controls whether the top item and its divider show at all. Only the first
        // comment in the list fills it.
        boolean visible = commentPage.isHasMore();
        adLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adLine.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            final List<CommentItem> list = commentPage.getComments();
            if (!list.isEmpty()) {
                final CommentItem item = list.get(0);
                ImageView adLeftIcon = (ImageView) adLayout.findViewById(R.id.alc_weather_top_ad_icon);
                TextView adTitle = (TextView) adLayout.findViewById(R.id.alc_weather_top_ad_text);
                adTitle.setText(item.getContent());
                if (!TextUtils.isEmpty(item.getTime())) {
                    // The value from getTime is passed to the image loader as the icon source, and
                    // it is skipped when empty.
                    ImageLoaderHelper.getInstance().displayImage(item.getTime(), adLeftIcon);
                }
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click passes the same first item to CardActionHandler with an empty
                        // label.
                        CardActionHandler.handleCardClick(activity, "", item);
                    }
                });
            }
        }
    }

    private void showNowWeather(WeatherDetail weatherInfo) {
        if (weatherInfo == null) {
            updateText.setVisibility(View.GONE);
        } else {
            // The displayed time is when the cached current-weather entry for this city was
            // written, not the time of the request.
            long cacheTime = WeatherCacheChecker.getCacheTimestamp(activity, cityInfo.city, WeatherUtils.CacheKey.weather_now.name());
            // The stored value is in milliseconds and formatTime receives seconds; for example,
            // 90,000 ms becomes 90.
            String date = DateUtils.formatTime(activity, cacheTime / 1000);
            // The format string combines wind direction and wind level into one label.
            String feng = ResourceHelper.getFormattedString(R.string.alc_weather_top_fengxiang, weatherInfo.windDirection, weatherInfo.windLevel);
            updateText.setText(date);
            updateText.setVisibility(View.VISIBLE);
            tempText.setText(WeatherTextFormatter.formatTemperature(weatherInfo.temperature));
            fengliText.setText(feng);
            stateText.setText(weatherInfo.description);
            shiduText.setText(WeatherTextFormatter.formatHumidity(weatherInfo.humidity));
            stateImage.setImageResource(WeatherTextFormatter.getWeatherIcon(activity, weatherInfo.iconCode));
        }
    }

    /**
     * The container and its divider always change together, so no divider is left without its row.
     */
    private void setXianxingVisible(boolean visible) {
        xianxingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        xianxingLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or an empty limit list hides the row; otherwise only the first limit item is shown.
     */
    private void showXianxing(LimitResponse response) {
        if (response == null) {
            setXianxingVisible(false);
        } else {
            List<LimitResponse.LimitItem> limits = response.limits;
            if (limits.isEmpty()) {
                setXianxingVisible(false);
            } else {
                LimitResponse.LimitItem item = limits.get(0);
                int plateSize = item.plates.size();
                StringBuffer plates = new StringBuffer();
                for (int i = 0; i < plateSize; i++) {
                    if (i > 0) plates.append("");
                    plates.append(item.plates.get(i));
                }
                // The city name, the joined plate values and the item's memo are joined and put
                // into the format resource as one argument.
                String cityPlates = cityInfo.city + plates.toString() + item.memo;
                String content = ResourceHelper.getFormattedString(R.string.alc_weather_top_xianxing, cityPlates);
                setXianxingVisible(true);
                xianxingText.setText(content);
            }
        }
    }

    private void showAirQuality(final CityAirResponse.AirResultItem response) {
        // Acts only when the AQI string is present. For null or incomplete data it returns without
        // changing any view and without setting a click listener.
        if (response != null && response.air != null && !TextUtils.isEmpty(response.air.city.aqi)) {
            kongqiText.setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.alc_weather_line).setVisibility(View.VISIBLE);
            // Integer.valueOf throws NumberFormatException if the AQI text is not a whole number.
            int aqi = Integer.valueOf(response.air.city.aqi);
            int airLevel = WeatherTextFormatter.getAirLevel(aqi);
            // An AQI of zero or below hides the value text, but the divider stays visible and the
            // click listener below is still attached.
            if (aqi <= 0) {
                kongqiText.setVisibility(View.GONE);
            } else {
                // The background colour is found by name: a level of 3 looks up the color resource
                // alc_air_text_color_3. Levels outside 0 to 5 leave both text and background
                // unchanged.
                String airPath = "alc_air_text_color_" + airLevel;
                if (activity.getPackageName() != null && airLevel >= 0 && airLevel <= 5) {
                    int resourceId = ResourceHelper.getAppResources().getIdentifier(airPath, "color", activity.getPackageName());
                    // The label is the AQI, two spaces and the quality text, for example 85
                    // followed by the quality word.
                    kongqiText.setText(aqi + "  " + response.air.city.quality);
                    kongqiText.setBackgroundResource(resourceId);
                }
            }
            // Each call replaces the click listener, so the dialog always shows the latest
            // response.
            rootLayout.findViewById(R.id.alc_weather_air_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlmanacEventLogger.onWeatherClicked(activity, "");
                    new AirQualityDialog(activity, response).show();
                }
            });
        }
    }

    private void loadAlarm(boolean forceRefresh) {
        // Hidden first so that an earlier alarm does not stay on screen if this request fails or
        // returns nothing; onError leaves it hidden.
        caishenImage.setVisibility(View.GONE);
        weatherDataManager.getWeatherAlarm(forceRefresh, cityInfo.city, new DailyListCallback() {
            @Override
            public void onSuccess(List<WeatherForecast> forecasts) {
                if (!isDetached()) {
                    if (forecasts.isEmpty() || forecasts.size() == 0)
                        return;
                    // Only the first forecast in the list can produce an alarm.
                    showAlarm(forecasts.get(0));
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    private void showGuide() {
        // Shown only on the first run, as tracked by this preference key. The 300 ms delay lets
        // the layout settle before the highlight measures its target.
        if (AppInitPreference.isInitFirst(activity, "weather_gudie_0")) {
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment's view may be gone by the time the delay ends, so the check
                    // comes before building the overlay.
                    if (rootLayout != null) {
                        HighLightView highLightView = new HighLightView(activity);
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageResource(R.drawable.alc_guide_weather_city);
                        // Highlights the bar view returned by the activity and shows the guide
                        // image under it; touches outside the target are allowed through.
                        highLightView.setTargetView(activity.initBarViews()).setOutsideTouchable(true).setTipView(imageView).setLocationType(HighLightView.LOCATIONTYPE.BOTTOM).setMaskType(HighLightView.MASK_TYPE.ROUNDRECT).setHighlightPadding(15).setTipOffsetX(-60).setCornerRadius(10).show();
                    }
                }
            }, 300);
        }
    }

    private void showAlarm(final WeatherForecast weatherForecast) {
        long time = WeatherUtils.parseTime(weatherForecast.time);
        // Alarms not dated today are ignored, leaving caishenImage hidden as loadAlarm set it.
        if (DateUtils.isSameDay(System.currentTimeMillis(), time)) {
            caishenImage.setVisibility(View.VISIBLE);
            caishenImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sets the talk text from the current flag and then flips the flag.
                    caishenTalkText.setVisibility(caishenTalkShown ? View.VISIBLE : View.INVISIBLE);
                    caishenTalkShown = !caishenTalkShown;
                }
            });

            // A tap on the talk text opens the full alarm text in a dialog. It uses the current
            // weather icon when weatherNow is loaded, or a fixed icon otherwise.
            caishenTalkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmDialog dialog = new AlarmDialog(activity);
                    String alarmTitle = ResourceHelper.getString(R.string.alc_weather_alarm_title);
                    int icon = R.drawable.alc_weather_code_1;
                    if (weatherNow != null) {
                        icon = WeatherTextFormatter.getWeatherIcon(activity, weatherNow.iconCode);
                    }
                    String alaemContent = weatherForecast.fullText;
                    // Mode 1 converts the alarm text with ChineseConverter.toTraditional; any
                    // other mode shows it unchanged.
                    if (language == 1) {
                        alaemContent = ChineseConverter.toTraditional(alaemContent);
                    }
                    dialog.setContent(icon, alarmTitle, alaemContent);
                    dialog.show();
                }
            });

            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The talk text stays invisible while the image animates in, and it appears
                    // with the short alarm text only after the animation ends.
                    caishenTalkText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    caishenTalkShown = true;
                    caishenTalkText.setVisibility(View.VISIBLE);
                    String shortText = weatherForecast.shortText;
                    if (language == 1) {
                        shortText = ChineseConverter.toTraditional(shortText);
                    }
                    caishenTalkText.setText(shortText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
            // Runs the entry animation on the image over 1500 ms. The listener above does the text
            // updates at its start and end.
            AnimationHelper.animateIn(caishenImage, 1500, animatorListener);
        }
    }

    private void show24Hours(List<WeatherAlert> hourList) {
        // A null or empty list shows the no-data label and hides both the row and its progress
        // bar.
        if (hourList == null || hourList.isEmpty()) {
            no24HoursData.setVisibility(View.VISIBLE);
            scrollView24.setVisibility(View.INVISIBLE);
            progress24Hours.setVisibility(View.INVISIBLE);
            return;
        }
        no24HoursData.setVisibility(View.GONE);
        scrollView24.setVisibility(View.VISIBLE);
        // The row is rebuilt from scratch each time, so a refresh never appends duplicate hours.
        hourContainer.removeAllViews();
        for (int i = 0; i < hourList.size(); i++) {
            WeatherAlert hour = hourList.get(i);
            View view = LinearLayout.inflate(activity, R.layout.alc_item_weather_24hours, null);
            TextView stateText = (TextView) view.findViewById(R.id.alc_weather_24_temText);
            ImageView stateImage = (ImageView) view.findViewById(R.id.alc_weather_24_stateImage);
            TextView dateText = (TextView) view.findViewById(R.id.alc_weather_24_timeText);
            dateText.setText(WeatherUtils.formatHour(hour.time));
            stateImage.setImageResource(WeatherTextFormatter.getWeatherIcon(activity, hour.iconCode));
            stateText.setText(WeatherTextFormatter.formatTemperature(hour.temperature));
            hourContainer.addView(view);
        }
        progress24Hours.setVisibility(View.INVISIBLE);
        // Only the first page updates the sticky weather notification, and only after its hourly
        // data has been shown.
        if (pagerPosition == 0) {
            NotificationHelper.showWeatherSticky(activity);
        }
    }

    private void load15Days(boolean forceRefresh) {
        progress15Days.setVisibility(View.VISIBLE);
        no15DaysData.setVisibility(View.GONE);
        // Always requests the DEFAULT source. The chart is filled in a horizontal scroll view,
        // which the success path makes visible.
        weatherDataManager.getWeatherDaily(forceRefresh, cityInfo.city, WeatherUtils.Source.DEFAULT, new DailyWeatherCallback() {
            @Override
            public void onSuccess(List<WeatherDaliy> dailyList) {
                if (!isDetached()) {
                    no15DaysData.setVisibility(View.GONE);
                    scrollView15.setVisibility(View.VISIBLE);
                    lineChartView.setData(dailyList);
                    scrollView15.setVisibility(View.VISIBLE);
                    progress15Days.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (!isDetached()) {
                    // A chart that is already visible keeps its old data and only the progress bar
                    // hides; otherwise the no-data label replaces the chart.
                    if (scrollView15.getVisibility() == View.VISIBLE) {
                        progress15Days.setVisibility(View.INVISIBLE);
                    } else {
                        no15DaysData.setVisibility(View.VISIBLE);
                        scrollView15.setVisibility(View.INVISIBLE);
                        progress15Days.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void loadGuide(boolean forceRefresh) {
        weatherDataManager.getLifeSuggestion(forceRefresh, cityInfo.city, new RecordCallback() {
            @Override
            public void onSuccess(LifeIndexes lifeIndexes) {
                if (!isDetached()) {
                    // A null result hides the whole life-index block the same way an error does.
                    if (lifeIndexes == null) {
                        hideGuideItem();
                    } else {
                        showGuideGrid(lifeIndexes);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                if (!isDetached()) hideGuideItem();
            }
        });
    }

    private void hideGuideItem() {
        View guideLayout = rootLayout.findViewById(R.id.alc_weather_guide_item);
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * Builds six entries in fixed order: dressing, car washing, UV, flu, sport and travel. Every
     * one of these sub-objects must be non-null, or a NullPointerException is thrown.
     */
    private void showGuideGrid(LifeIndexes lifeIndexes) {
        List<LifeIndexItem> items = new ArrayList<>();
        items.add(new LifeIndexItem(lifeIndexes.dressing.brief, lifeIndexes.dressing.details));
        items.add(new LifeIndexItem(lifeIndexes.carWashing.brief, lifeIndexes.carWashing.details));
        items.add(new LifeIndexItem(lifeIndexes.uv.brief, lifeIndexes.uv.details));
        items.add(new LifeIndexItem(lifeIndexes.flu.brief, lifeIndexes.flu.details));
        items.add(new LifeIndexItem(lifeIndexes.sport.brief, lifeIndexes.sport.details));
        items.add(new LifeIndexItem(lifeIndexes.travel.brief, lifeIndexes.travel.details));
        final WeatherGridAdapter adapter = new WeatherGridAdapter(activity, items);
        guideGridView.setAdapter(adapter);
        guideGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmDialog dialog = new AlarmDialog(activity);
                String detail = adapter.getDetail(position);
                String title = adapter.getTitle(position);
                // Every tap is logged with the item title, but the dialog opens only when the item
                // has detail text.
                AlmanacEventLogger.onWeatherClicked(activity, title);

                if (!TextUtils.isEmpty(detail)) {
                    dialog.setContent(adapter.getIconRes(position), title, detail);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Shows the detail section's progress bar and clears its no-data label. The same views are
     * updated by the current-weather callback in loadWeatherData.
     */
    private void loadSunset(boolean forceRefresh) {
        progressDetail.setVisibility(View.VISIBLE);
        noDetailData.setVisibility(View.GONE);
        weatherDataManager.getSunRiseSet(forceRefresh, cityInfo.city, new LifeIndexListCallback() {
            @Override
            public void onSuccess(List<LifeTip> indexList) {
                if (!isDetached()) {
                    // Sends an empty list through onError, so the section shows no data unless the
                    // current-weather result already made it visible.
                    if (indexList.isEmpty()) {
                        // no day in the answer: shown as no data
                        onError(null);
                        return;
                    }
                    progressDetail.setVisibility(View.GONE);
                    noDetailData.setVisibility(View.GONE);
                    detailContainer.setVisibility(View.VISIBLE);
                    // Only the first day of the list feeds the sun view.
                    sunView.setWeatherSunsetSun(indexList.get(0));
                }
            }

            @Override
            public void onError(HttpError error) {
                // Data already visible from either request stays visible, and only the progress
                // bar hides.
                if (detailContainer.getVisibility() == View.VISIBLE) {
                    progressDetail.setVisibility(View.GONE);
                } else {
                    progressDetail.setVisibility(View.GONE);
                    noDetailData.setVisibility(View.VISIBLE);
                    detailContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rows with empty fields are hidden, along with their dividers. The first two rows share one
     * divider, so an empty value in either hides it. Text is set even on hidden rows, and pressure
     * is always shown.
     */
    private void showDetailItems(WeatherDetail weatherInfo) {
        // 实感
        if (TextUtils.isEmpty(weatherInfo.bodyFeel)) {
            rootLayout.findViewById(R.id.alc_weather_detail_yunliang_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_tigan_item_ll).setVisibility(View.GONE);
        }
        tiganText.setText(WeatherTextFormatter.formatTemperature(weatherInfo.bodyFeel));

        // 能见度
        if (TextUtils.isEmpty(weatherInfo.energyLevel)) {
            rootLayout.findViewById(R.id.alc_weather_detail_yunliang_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_detail_nengjiandu_ll).setVisibility(View.GONE);
        }
        nengjianduText.setText(WeatherTextFormatter.formatEnergyLevel(weatherInfo.energyLevel));

        // 风速
        if (TextUtils.isEmpty(weatherInfo.windSpeed)) {
            rootLayout.findViewById(R.id.alc_weather_fengsu_line).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.alc_weather_fengsu_item_ll).setVisibility(View.GONE);
        }
        fengsuText.setText(weatherInfo.windSpeed + "");
        qiyaText.setText(WeatherTextFormatter.formatPressure(weatherInfo.pressure));
    }

    @Override
    public void onClick(View v) {
        // Each retry passes true as the force flag. The hourly label reruns the whole
        // current-conditions request set, since the hourly data is loaded there, while the detail
        // label reruns only the sunrise/sunset request.
        if (v == no15DaysData) {//获取15天天气
            load15Days(true);
        } else if (v == no24HoursData) {//获取24小时天气
            loadWeatherData(true);
        } else if (v == noDetailData) {//获取细节天气
            loadSunset(true);
        }
    }
}
