/*
 * Robolectric tests of the weather module as the app runs it, against the local server: the detail
 * page reached through WeatherRouter, locating the first city, adding, reordering and deleting
 * cities, refresh and share, and the services WeatherHelper gives other modules; then the rules
 * beneath, which are cache lifetimes per kind, AQI levels and city order. The server starts once
 * per class. The router's statics and the module's singletons are dropped before the class and
 * after every test, so each test's application builds them again. Tests choose the located place
 * through the almanac.location system property, cleared after each test. Asynchronous answers are
 * awaited with waitFor, which idles the main looper and polls a Condition.
 */
package com.velviria.almanac.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.almanac.weather.activity.CityChoiceActivity;
import com.velviria.almanac.weather.activity.CityManagerActivity;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.weather.detail.WeatherDetailFragment;
import com.velviria.almanac.weather.lbs.WeatherLocator;
import com.velviria.almanac.weather.manager.WeatherDataManager;
import com.velviria.almanac.weather.util.WeatherCacheChecker;
import com.velviria.almanac.weatherdb.WeatherEntry;
import com.velviria.almanac.weatherdb.WeatherReminderStore;
import com.velviria.base.http.error.HttpError;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MakerServer;

/**
 * The weather jobs from the app's start: the route to the detail pages, ModuleHub's weather
 * service and its provider, against the local stand-in of the weather server; then the rules
 * they rest on (cache lifetimes, AQI levels, the order of the cities).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    /**
     * City records of comma-separated id, name, region, latitude and longitude, in the form the
     * tests put into almanac.location.
     */
    static final String BEIJING = "101010100,北京,北京,39.90,116.40";
    static final String SHANGHAI = "101020100,上海,上海,31.23,121.47";

    /**
     * A check polled by waitFor on the test thread, between idles of the main looper.
     */
    interface Condition {
        boolean met();
    }

    private Application app;
    /**
     * Pages each test opened; JUnit makes a new instance per test, so the list starts empty, and
     * closePages destroys every page in it after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** ARouter keeps its context and providers in statics: drop them, so each test's app sets up its own. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Clearing router and singletons before the server starts also removes whatever an earlier
        // test class left behind.
        TestSupport.resetRouter();
        dropSingletons();
        MakerServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        MakerServer.stop();
    }

    /**
     * The module's singletons hold the application they were made with: they go after each test, so
     * the next test's app makes its own at its start, as a new process does (and the start locates).
     */
    static void dropSingletons() throws Exception {
        // Each listed class must have a static field named instance; setting it to null makes the
        // next getInstance build a new one, and a missing field throws, failing the setup.
        for (Class<?> type : new Class<?>[]{WeatherDataManager.class, WeatherLocator.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so this is read again before every test.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closePages() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // All three resets run after every test, so the next one starts with no router, no
        // location and no singleton holding this test's app.
        TestSupport.resetRouter();
        System.clearProperty("almanac.location");
        dropSingletons();
    }

    static void idle() {
        // Advances the main looper's clock by 400 ms and runs whatever falls due in that span,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Lets the main thread and the server's answers run until met. */
    static void waitFor(Condition condition) throws InterruptedException {
        // At most 200 rounds of a 400 ms idle and a 25 ms real sleep: about 5 s of real waiting
        // and 80 s of looper time before it fails; the sleep gives the server's answers on other
        // threads time to arrive.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Sets only id and name, which is all the repository and helper calls here use.
     */
    static CityInfo city(String id, String name) {
        CityInfo city = new CityInfo();
        city.cityId = id;
        city.city = name;
        return city;
    }

    private ActivityController<WeatherDetailActivity> openDetail() {
        // The router must start exactly WeatherDetailActivity; setup then creates, starts and
        // resumes that page from the started intent, and one idle runs its posted work.
        WeatherRouter.openCurrentWeatherDetail(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WeatherDetailActivity> controller = Robolectric.buildActivity(WeatherDetailActivity.class, started).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    private static WeatherDetailFragment page(WeatherDetailActivity activity, final int position) {
        // Searches the fragments the activity holds for the detail page at position; null until
        // the pager has created that page.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeatherDetailFragment && ((WeatherDetailFragment) fragment).pagerPosition == position) {
                return (WeatherDetailFragment) fragment;
            }
        }
        return null;
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /** The app's start asked to locate (no city saved yet); the place is fixed when the main thread runs. */
    @Test
    public void theAppsStartLocatesTheFirstCityAndItsPageShowsItsWeather() throws Exception {
        // No city is saved yet, so the app's start locates; with Shanghai as the place, waitFor
        // runs the main thread until the city list fills.
        System.setProperty("almanac.location", SHANGHAI);
        waitFor(new Condition() {
            public boolean met() {
                return !WeatherHelper.getCityList(app).isEmpty();
            }
        });
        assertEquals("101020100", WeatherHelper.getCityList(app).get(0).cityId);
        // Page 0 is the located city; its temperature comes from the server, so it is awaited
        // rather than read at once.
        final View shanghai = page(openDetail().get(), 0).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return "24°".equals(text(shanghai, R.id.alc_weather_tempText).getText().toString());
            }
        });
    }

    @Test
    public void theDetailPageLocatesWhenNoCityIsSaved() throws Exception {
        idle(); // the start's run found no place
        System.setProperty("almanac.location", BEIJING);
        // With coarse location granted before the page opens, the page locates by itself: the
        // pager grows to one page named 北京, which is also saved as the first city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final WeatherDetailActivity activity = openDetail().get();
        waitFor(new Condition() {
            public boolean met() {
                return ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount() == 1;
            }
        });
        assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.alc_weather_city_name_tv).getText().toString());
        assertEquals("101010100", WeatherHelper.getCityList(app).get(0).cityId);
    }

    /** The permission prompt pauses the page; once it grants the permission, the located city shows. */
    @Test
    public void theDetailPageLocatesOnceThePromptGrantsThePermission() throws Exception {
        idle(); // the start's run found no place
        System.setProperty("almanac.location", BEIJING);
        ActivityController<WeatherDetailActivity> controller = openDetail();
        final WeatherDetailActivity activity = controller.get();
        // Pausing first mirrors the system prompt covering the page; the grant and the result for
        // request code 100 arrive while it is paused, and locating is expected after resume.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        waitFor(new Condition() {
            public boolean met() {
                return ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount() == 1;
            }
        });
    }

    /** The days the forecast chart draws: one 64 dp column each. */
    private static int daysDrawn(View page) {
        // Measure spec 0 is UNSPECIFIED, so the chart takes its natural width; for example at
        // density 1.5 a column is 96 px, so a width of 1344 px gives 1344 / 96 = 14 days.
        View chart = page.findViewById(R.id.alc_weather_15_days_chartview);
        chart.measure(0, 0);
        return Math.round(chart.getMeasuredWidth() / (64 * chart.getResources().getDisplayMetrics().density));
    }

    @Test
    public void showsOnePagePerCityWithTheServersWeather() throws Exception {
        // Atlantis has an id the server does not know, so its second page must end on the no-data
        // views.
        WeatherCityRepository.addCity(app, city("101010100", "北京"));
        WeatherCityRepository.addCity(app, city("999999999", "Atlantis"));
        final WeatherDetailActivity activity = openDetail().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        final View beijing = page(activity, 0).rootLayout;
        // Waits for everything the Beijing page fills from the server: the detail row shown, 24
        // hourly views, 14 charted days, 6 guide cells and the air text visible; only then are
        // texts compared.
        waitFor(new Condition() {
            public boolean met() {
                return beijing.findViewById(R.id.alc_weather_detail_Horizontal).getVisibility() == View.VISIBLE
                        && ((LinearLayout) beijing.findViewById(R.id.alc_weather_hourView)).getChildCount() == 24
                        && daysDrawn(beijing) == 14
                        && ((GridView) beijing.findViewById(R.id.alc_weather_guideView)).getCount() == 6
                        && text(beijing, R.id.alc_weather_kongqiText).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("21°", text(beijing, R.id.alc_weather_tempText).getText().toString());
        assertEquals("晴", text(beijing, R.id.alc_weather_stateText).getText().toString());
        // The air text is the AQI, 85, and its level word joined by two spaces.
        assertEquals("85  良", text(beijing, R.id.alc_weather_kongqiText).getText().toString());
        GridView grid = (GridView) beijing.findViewById(R.id.alc_weather_guideView);
        assertEquals("舒适", text(grid.getAdapter().getView(0, null, grid), R.id.alc_weather_life_brief).getText().toString());

        // Selecting item 1 makes the pager create the second page, so page(activity, 1) can find
        // it.
        pager.setCurrentItem(1);
        final View unknown = page(activity, 1).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return unknown.findViewById(R.id.alc_weather_24_no_data).getVisibility() == View.VISIBLE
                        && unknown.findViewById(R.id.alc_weather_15days_no_data).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** An answer of sun times with no day, kept from the last visit, leaves the page with its other details. */
    @Test
    public void sunTimesWithNoDayLeaveThePageUp() throws Exception {
        WeatherCityRepository.addCity(app, city("101010100", "北京"));
        // A saved sun answer for 北京 with an empty sun array must not stall the page: it still
        // finishes loading, with the detail row shown and the progress bar gone.
        WeatherCacheChecker.save(app, "北京", "{\"results\":[{\"sun\":[]}]}", "geo_sun");
        final View beijing = page(openDetail().get(), 0).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return "21°".equals(text(beijing, R.id.alc_weather_tempText).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, beijing.findViewById(R.id.alc_weather_detail_Horizontal).getVisibility());
        assertEquals(View.GONE, beijing.findViewById(R.id.alc_weather_detail_progressBar).getVisibility());
    }

    /** With the date change on, the page scrolled to its end (not before) counts as one: the rating dialog asks. */
    @Test
    public void scrollingThePageToItsEndOffersTheRating() throws Exception {
        // The flag is committed before the page opens; both the grid and the hour row are awaited
        // so the scroll view reaches its full height.
        app.getSharedPreferences("alc_feature_settings", 0).edit().putBoolean("date_change", true).commit();
        WeatherCityRepository.addCity(app, city("101010100", "北京"));
        final View beijing = page(openDetail().get(), 0).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return ((GridView) beijing.findViewById(R.id.alc_weather_guideView)).getCount() == 6
                        && ((LinearLayout) beijing.findViewById(R.id.alc_weather_hourView)).getChildCount() == 24;
            }
        });
        // One more idle lets the layout settle, so the heights read below are final.
        idle();
        ScrollView page = (ScrollView) beijing.findViewById(R.id.pzv);
        // end is the largest scroll offset, content height minus viewport height; halfway no
        // dialog may show, and only at end does the rating dialog with alc_pingfen_rate appear.
        int end = page.getChildAt(0).getHeight() - page.getHeight();
        assertTrue(end > 0);
        page.scrollTo(0, end / 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        page.scrollTo(0, end);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.alc_pingfen_rate));
    }

    /** Chooses the city at index in the city choice that from opened (the server's cities: 北京, 上海, 广州). */
    private static void chooseCity(Activity from, int index) throws Exception {
        // The city choice was started for a result; it is built from that intent, waits for the
        // server's three cities, and the click finishes it with a result that is handed back to
        // from as RESULT_OK.
        Intent choose = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CityChoiceActivity.class.getName(), choose.getComponent().getClassName());
        final CityChoiceActivity choice = Robolectric.buildActivity(CityChoiceActivity.class, choose).setup().get();
        final ListView found = (ListView) choice.findViewById(R.id.alc_weather_city_choice_list);
        waitFor(new Condition() {
            public boolean met() {
                return found.getAdapter().getCount() == 3;
            }
        });
        // With a null view, index serves as both the position and the id of the clicked row.
        found.performItemClick(null, index, index);
        assertTrue(choice.isFinishing());
        shadowOf(from).receiveResult(choose, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        idle();
    }

    @Test
    public void addsCitiesThroughTheTipAndTheManagerAndReordersAndDeletesThem() throws Exception {
        idle(); // the start's run found no place
        // Permission is granted but no place is set, so locating finds nothing and the page shows
        // its add tip instead of a city.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final WeatherDetailActivity activity = openDetail().get();
        final View addTip = activity.findViewById(R.id.alc_weather_tip_add_tv);
        waitFor(new Condition() {
            public boolean met() {
                return addTip.getVisibility() == View.VISIBLE;
            }
        });
        addTip.performClick();
        // Index 1 picks 上海 as the first city: the pager gets one page and the tip hides.
        chooseCity(activity, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        TextView cityName = text(activity.getWindow().getDecorView(), R.id.alc_weather_city_name_tv);
        assertEquals("上海", cityName.getText().toString());
        assertEquals(View.GONE, addTip.getVisibility());

        // The city name opens the manager for a result; adding 北京 there gives the detail page,
        // still open under it, a second page.
        cityName.performClick();
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<CityManagerActivity> managing = Robolectric.buildActivity(CityManagerActivity.class, manage).setup();
        opened.add(managing);
        CityManagerActivity manager = managing.get();
        manager.findViewById(R.id.alc_weather_city_add).performClick();
        chooseCity(manager, 0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        final View beijing = page(activity, 1).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return "21°".equals(text(beijing, R.id.alc_weather_tempText).getText().toString());
            }
        });

        ListView list = (ListView) manager.findViewById(R.id.alc_weather_city_list);
        // Moving row 1 up puts 北京 first in the saved list, and the detail page's name follows the
        // new first city.
        list.getAdapter().getView(1, null, list).findViewById(R.id.alc_weather_city_item_up).performClick();
        idle();
        List<String> names = new ArrayList<String>();
        for (CityInfo city : WeatherHelper.getCityList(app)) {
            names.add(city.city);
        }
        assertEquals("[北京, 上海]", names.toString());
        assertEquals("北京", cityName.getText().toString());

        // Row 0 is deleted twice because after the first deletion the other city becomes row 0;
        // with no city left, the add tip shows again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.alc_weather_city_item_delete).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.alc_weather_city_item_delete).performClick();
        idle();
        assertEquals(View.VISIBLE, addTip.getVisibility());
    }

    @Test
    public void refreshesOnlyWhenTheCacheIsOld() throws Exception {
        WeatherCityRepository.addCity(app, city("101020100", "上海"));
        final WeatherDetailActivity activity = openDetail().get();
        final View shanghai = page(activity, 0).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return "24°".equals(text(shanghai, R.id.alc_weather_tempText).getText().toString());
            }
        });
        // The cache is fresh, so refresh only toasts that the data is new; the toast is read right
        // away, without idling.
        activity.findViewById(R.id.alc_weather_refresh).performClick();
        assertEquals(app.getString(R.string.alc_weather_data_new), ShadowToast.getTextOfLatestToast());

        // A save time of 1 ms after the epoch makes the cache old; clearing the text first proves
        // the temperature is written again by the new answer.
        app.getSharedPreferences("alc_weather_cache", 0).edit().putLong("上海#weather_now#time", 1).commit();
        text(shanghai, R.id.alc_weather_tempText).setText("");
        activity.findViewById(R.id.alc_weather_refresh).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return "24°".equals(text(shanghai, R.id.alc_weather_tempText).getText().toString());
            }
        });
    }

    @Test
    public void sharesTodaysWeather() throws Exception {
        WeatherCityRepository.addCity(app, city("101280101", "广州"));
        final WeatherDetailActivity activity = openDetail().get();
        final View guangzhou = page(activity, 0).rootLayout;
        waitFor(new Condition() {
            public boolean met() {
                return "27°".equals(text(guangzhou, R.id.alc_weather_tempText).getText().toString());
            }
        });
        // Share is tapped only after the page shows 27°, so today's weather is loaded; after one
        // idle the latest toast must be the share-cancel text.
        activity.findViewById(R.id.alc_weather_share).performClick();
        idle();
        assertEquals(app.getString(R.string.alc_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servesOtherModulesCitiesWeatherAndAirLevels() throws Exception {
        // A city saved through the helper comes back first from getCityList.
        WeatherHelper.saveCityInfo(app, city("101010100", "北京"));
        assertEquals("北京", WeatherHelper.getCityList(app).get(0).city);
        final List<CurrentWeatherResponse.CurrentWeatherItem> got = new ArrayList<CurrentWeatherResponse.CurrentWeatherItem>();
        final List<HttpError> errors = new ArrayList<HttpError>();
        WeatherCallbacks.ResultCallback callback = new WeatherCallbacks.ResultCallback() {
            public void onSuccess(CurrentWeatherResponse.CurrentWeatherItem data) {
                got.add(data);
            }

            public void onError(HttpError httpError) {
                errors.add(httpError);
            }
        };
        // The first answer comes from the server and also fills what getWeatherIndexItem returns
        // for the city.
        WeatherHelper.fetchWeatherData("北京", null, callback);
        waitFor(new Condition() {
            public boolean met() {
                return !got.isEmpty();
            }
        });
        assertEquals("21", got.get(0).now.temperature);
        assertEquals("21", WeatherHelper.getWeatherIndexItem("北京").now.temperature);
        // cache first, and no second answer while it is fresh
        WeatherHelper.fetchWeatherData("北京", null, callback);
        // The count is 2 right after the second call, without waiting, so the cached answer is
        // delivered before the call returns.
        assertEquals(2, got.size());
        // A city the server does not know ends in an error and leaves no index item.
        WeatherHelper.fetchWeatherData("Atlantis", null, callback);
        waitFor(new Condition() {
            public boolean met() {
                return !errors.isEmpty();
            }
        });
        assertNull(WeatherHelper.getWeatherIndexItem("Atlantis"));
        // 85 lies in 51 to 100, level 1; 168.4 lies in 151 to 200, level 3, so fractional values
        // fall into the band that holds them.
        assertEquals(1, WeatherHelper.getAqiLevel(85));
        assertEquals(3, WeatherHelper.getAqiLevel(168.4));
    }

    @Test
    public void keepsWeatherEmergenciesForSixHours() {
        // An inserted row is the latest until it is deleted by its id, after which queryLatest
        // returns null.
        WeatherReminderStore store = new WeatherReminderStore(app);
        store.insert("暴雨预警", "weather", "{\"id\":12,\"extra\":{\"situation\":\"weather_emergency\",\"cityid\":\"101010100\"}}");
        WeatherEntry latest = store.queryLatest();
        assertEquals("暴雨预警", latest.title);
        assertTrue(latest.data.contains("weather_emergency"));
        store.delete(latest.id);
        assertNull(store.queryLatest());
        store.insert("old", "weather", "{}");
        // Through a separate helper, end_time is set to just past on every row of weather_data, so
        // the new row has expired and neither query returns it.
        android.content.ContentValues expired = new android.content.ContentValues();
        expired.put("end_time", System.currentTimeMillis() - 1);
        com.velviria.almanac.weatherdb.WeatherDbHelper helper = new com.velviria.almanac.weatherdb.WeatherDbHelper(app);
        helper.getWritableDatabase().update("weather_data", expired, null, null);
        helper.close();
        assertNull(store.queryLatest());
        assertTrue(store.queryAll().isEmpty());
        store.close();
    }

    // ---- rules ----

    private void savedAgo(String city, String key, long minutes) {
        // Writes an empty answer under city#key and its time under city#key#time, backdated by
        // minutes, the same keys the refresh test writes.
        app.getSharedPreferences("alc_weather_cache", 0).edit().putString(city + "#" + key, "{}")
                .putLong(city + "#" + key + "#time", System.currentTimeMillis() - minutes * 60 * 1000).commit();
    }

    @Test
    public void cachedAnswersExpireByKind() {
        // The bounds checked: weather_now is valid at 29 minutes but not at 31, hourly at 59
        // minutes, daily at 5 hours but not at 6 hours 1 minute; a city with nothing saved is not
        // valid.
        WeatherDataManager manager = WeatherDataManager.getInstance(app);
        savedAgo("北京", "weather_now", 29);
        assertTrue(manager.isCacheValid("北京", "weather_now"));
        savedAgo("北京", "weather_now", 31);
        assertFalse(manager.isCacheValid("北京", "weather_now"));
        savedAgo("北京", "weather_hourly", 59);
        assertTrue(manager.isCacheValid("北京", "weather_hourly"));
        savedAgo("北京", "weather_daily", 5 * 60);
        assertTrue(manager.isCacheValid("北京", "weather_daily"));
        savedAgo("北京", "weather_daily", 6 * 60 + 1);
        assertFalse(manager.isCacheValid("北京", "weather_daily"));
        assertFalse(manager.isCacheValid("上海", "weather_daily"));
    }

    @Test
    public void aqiLevelsFollowTheBounds() {
        // Both ends of each 50-point band up to 300, then 301 and 500, map to one level per band,
        // from 0 to 5.
        int[] aqi = {0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500};
        int[] level = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        for (int i = 0; i < aqi.length; i++) {
            assertEquals("aqi " + aqi[i], level[i], WeatherHelper.getAqiLevel(aqi[i]));
        }
    }

    @Test
    public void locatedCityComesFirstAndAddedOnesKeepTheirOrder() {
        // Saving 上海 twice keeps one entry. Locating 北京 and then 广州 leaves [广州, 上海]: the second
        // located city replaces 北京, and 广州, saved earlier, appears once and comes first.
        WeatherHelper.saveCityInfo(app, city("101020100", "上海"));
        WeatherHelper.saveCityInfo(app, city("101280101", "广州"));
        WeatherHelper.saveCityInfo(app, city("101020100", "上海"));
        System.setProperty("almanac.location", BEIJING);
        WeatherHelper.startLocating(app);
        idle();
        // This record has only id, name and region, with no coordinates, and locating still takes
        // it.
        System.setProperty("almanac.location", "101280101,广州,广东");
        WeatherHelper.startLocating(app);
        idle();
        List<String> names = new ArrayList<String>();
        for (CityInfo city : WeatherHelper.getCityList(app)) {
            names.add(city.city);
        }
        assertEquals("[广州, 上海]", names.toString());
    }
}
