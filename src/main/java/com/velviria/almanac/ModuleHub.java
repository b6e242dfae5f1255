/*
 * Lets the app reach its feature modules through ARouter without compiling against them. Each
 * getter looks up the module's provider by its route path, casts it to the interface that module
 * declares, and wraps it in a small adapter. Every adapter method checks the held provider for
 * null before forwarding, so an absent module turns actions into no-ops and queries into a fixed
 * fallback value. No state is shared: each getter call does a new lookup and builds a new adapter,
 * and UserService looks up the person module again on every person call. ARouter has to be
 * initialised before any getter runs.
 */
package com.velviria.almanac;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.almanac.AlmanacFragmentProvider;
import com.velviria.almanac.modelnterface.module.almanac.service.AlmanacService;
import com.velviria.almanac.modelnterface.module.calendar.CalendarNavigator;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;
import com.velviria.almanac.modelnterface.module.extension.FactoryExtension;
import com.velviria.almanac.modelnterface.module.habit.HabitProvider;
import com.velviria.almanac.modelnterface.module.liebao.LiebaoService;
import com.velviria.almanac.modelnterface.module.note.NoteProvider;
import com.velviria.almanac.modelnterface.module.notify.NotifyProvider;
import com.velviria.almanac.modelnterface.module.person.PersonService;
import com.velviria.almanac.modelnterface.module.person.ServiceCallback;
import com.velviria.almanac.modelnterface.module.provider.ModuleProvider;
import com.velviria.almanac.modelnterface.module.route.RouteService;
import com.velviria.almanac.modelnterface.module.settings.SettingsProvider;
import com.velviria.almanac.modelnterface.module.weather.api.WeatherApi;
import com.velviria.almanac.modelnterface.module.weather.bean.CityAirResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CurrentWeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherForecast;
import com.velviria.almanac.modelnterface.module.weather.callback.LocationCallback;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.base.http.HttpCallback;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import oms.mmc.user.PersonMap;

/**
 * Where the app reaches its modules. Each module's service is an ARouter provider at its path;
 * each getter hands back a small adapter that carries the names the app's callers use and passes
 * each call on to the provider method it stands for. A module whose provider is not in the build
 * does nothing and answers null, false or 0, so the app still starts without it.
 */
public final class ModuleHub {

    /**
     * Created eagerly with the class; it has no fields, so it only serves as a handle for callers.
     */
    private static final ModuleHub INSTANCE = new ModuleHub();

    private ModuleHub() {
    }

    /**
     * Returns the same object each time, but the adapters it hands out are not cached; each getter
     * call builds a fresh one.
     */
    public static ModuleHub getInstance() {
        return INSTANCE;
    }

    /** The provider at path, or null when no module in the build serves it. */
    private static Object provider(String path) {
        // ARouter resolves the path to the provider a module registered there, creating and
        // initialising it on first use. A path with no route yields null, which every adapter
        // treats as an absent module. The caller's cast fails with ClassCastException only if a
        // provider of another type sits at that path.
        return ARouter.getInstance().build(path).navigation();
    }

    public HomeProvider getHomeProvider() {
        // The lookup happens here, once per call, so an adapter a caller keeps goes on using the
        // provider found at that moment.
        return new HomeProvider((AlmanacService) provider("/main/service/main"));
    }

    public MainService getMainService() {
        return new MainService((RouteService) provider("/cn/app/service/main"));
    }

    public FragmentService getFragmentService() {
        return new FragmentService((AlmanacFragmentProvider) provider("/almanac/service/main"));
    }

    public CalendarProvider getCalendarProvider() {
        return new CalendarProvider((CalendarNavigator) provider("/calendar/service/main"));
    }

    public DailyProvider getDailyProvider() {
        // The daily module is reached only through the generic fragment bridge, so its adapter
        // offers just create and attach.
        return new DailyProvider((com.velviria.almanac.modelnterface.module.bridge.FragmentBridge)
                provider("/daily/service/main"));
    }

    public DiscoverProvider getDiscoverProvider() {
        return new DiscoverProvider((FactoryExtension) provider("/discover/service/main"));
    }

    public HabitService getHabitProvider() {
        return new HabitService((HabitProvider) provider("/habit/service/main"));
    }

    public LiebaoProvider getLiebaoProvider() {
        return new LiebaoProvider((LiebaoService) provider("/liebao/service/main"));
    }

    public ModuleService getModuleService() {
        // Unlike the other routes, this one ends in name rather than main; it must match the
        // string the base module registers exactly, or the adapter gets null.
        return new ModuleService((ModuleProvider) provider("/base/service/name"));
    }

    public NoteService getNoteService() {
        return new NoteService((NoteProvider) provider("/note/service/main"));
    }

    public SettingService getSettingService() {
        // The settings route is cast to NotifyProvider, so SettingService can reach only
        // notification calls.
        return new SettingService((NotifyProvider) provider("/setting/service/main"));
    }

    public UserService getUserService() {
        // The user route is cast to SettingsProvider, and UserService maps its account-style
        // method names onto that interface's methods.
        return new UserService((SettingsProvider) provider("/user/service/main"));
    }

    public WeatherService getWeatherService() {
        return new WeatherService((WeatherApi) provider("/weather/service/main"));
    }

    /** The home screen ("/main/service/main"). */
    public static final class HomeProvider {
        /**
         * Null when the home module is absent; fixed for the adapter's lifetime.
         */
        private final AlmanacService p;

        HomeProvider(AlmanacService p) {
            this.p = p;
        }

        public Calendar getCalendar(Activity activity) {
            // Null both when the module is absent and when the provider itself returns null, so
            // callers can't tell the two apart.
            return p == null ? null : p.pickDate(activity);
        }

        public void setCalendar(Activity activity, Calendar calendar) {
            // Opens the almanac on the given date; the call is ignored without the module.
            if (p != null) p.openAlmanac(activity, calendar);
        }

        public void showCalendarIcon(ImageView view, Context context) {
            if (p != null) p.loadImage(view, context);
        }

        public void refreshCalendar() {
            // Calls the provider's initialize each time it is used; without the module nothing
            // happens.
            if (p != null) p.initialize();
        }

        public void setCalendarWithTab(Activity activity, Calendar calendar, String tab) {
            if (p != null) p.openAlmanacWithTag(activity, calendar, tab);
        }

        public Class<?> getHomeActivityClass() {
            // The class comes from the provider's detail activity; null means no Intent can be
            // built for it.
            return p == null ? null : p.getDetailActivity();
        }

        public Class<?> getCalendarActivityClass() {
            // Answers the provider's settings activity class.
            return p == null ? null : p.getSettingsActivity();
        }

        public void handleIntent(Activity activity, Intent intent) {
            // The Intent goes to the provider's launch, which decides what to open; nothing is
            // started without the module.
            if (p != null) p.launch(activity, intent);
        }
    }

    /** The app's own screens ("/cn/app/service/main"). */
    public static final class MainService {
        private final RouteService p;

        MainService(RouteService p) {
            this.p = p;
        }

        public Class<? extends Activity> getMainActivityClass() {
            // Null when the app route is absent, so callers must check before building an Intent
            // with it.
            return p == null ? null : p.getTargetActivity();
        }
    }

    /** The almanac tab ("/almanac/service/main"). */
    public static final class FragmentService {
        private final AlmanacFragmentProvider p;

        FragmentService(AlmanacFragmentProvider p) {
            this.p = p;
        }

        public Class<? extends Activity> getFragmentClass() {
            // Returns the provider's activity class, a Class object and not a Fragment.
            return p == null ? null : p.getActivityClass();
        }

        public Fragment wrapFragment(Fragment fragment) {
            // Null without the module, so the caller gets nothing back rather than its own
            // fragment unwrapped.
            return p == null ? null : p.wrapFragment(fragment);
        }

        public void resetFragment(Fragment fragment) {
            if (p != null) p.refresh(fragment);
        }

        public boolean checkFragment(Fragment fragment) {
            // False without the module; true only when the provider reports the fragment as
            // showing today.
            return p != null && p.isToday(fragment);
        }

        public boolean verifyFragment(Fragment fragment) {
            // Same false fallback as checkFragment, but asks the provider whether the fragment is
            // selected.
            return p != null && p.isSelected(fragment);
        }

        public Fragment createFragment(Object... params) {
            // The varargs array is passed on as is; its meaning is set by the almanac module.
            return p == null ? null : p.createFragment(params);
        }

        public void setFragmentCalendar(Fragment fragment, Calendar calendar) {
            if (p != null) p.updateDate(fragment, calendar);
        }
    }

    /** The calendar tab ("/calendar/service/main"). */
    public static final class CalendarProvider {
        private final CalendarNavigator p;

        CalendarProvider(CalendarNavigator p) {
            this.p = p;
        }

        public Fragment createFragment(long time, int cardType) {
            // time and cardType go straight to the calendar module; the null fallback means
            // callers must check before adding the fragment.
            return p == null ? null : p.createFragment(time, cardType);
        }

        public boolean checkFragment(Fragment fragment) {
            // Whether the calendar module can show inside the given fragment; false when the
            // module is absent.
            return p != null && p.canShowIn(fragment);
        }

        public void showFragment(Fragment fragment, String tag) {
            // Shows the provider's dialog over the fragment under the tag; removeFragment
            // dismisses it through dismissDialog.
            if (p != null) p.showDialog(fragment, tag);
        }

        public void removeFragment(Fragment fragment) {
            if (p != null) p.dismissDialog(fragment);
        }

        public void setFragmentDate(Fragment fragment, Calendar calendar) {
            // Opens the module's date picker at calendar; no picker appears without the module.
            if (p != null) p.showDatePicker(fragment, calendar);
        }

        public Bundle createArguments(long time) {
            // A null Bundle here means the module is absent, not that no arguments are needed.
            return p == null ? null : p.createArgs(time);
        }

        public Class<? extends Activity> getActivityClass() {
            return p == null ? null : p.getDetailActivity();
        }

        public boolean checkAvailable(Context context) {
            // True only when the module is present and its own canShow check passes.
            return p != null && p.canShow(context);
        }
    }

    /** The daily card ("/daily/service/main"). */
    public static final class DailyProvider {
        private final com.velviria.almanac.modelnterface.module.bridge.FragmentBridge p;

        DailyProvider(com.velviria.almanac.modelnterface.module.bridge.FragmentBridge p) {
            this.p = p;
        }

        public Fragment getMainFragment() {
            // Each call has the bridge create a new fragment; null without the daily module.
            return p == null ? null : p.createFragment();
        }

        public void setMainFragment(Fragment fragment) {
            // Attaches a fragment the caller holds through the bridge's attachFragment.
            if (p != null) p.attachFragment(fragment);
        }
    }

    /** The discovery tab ("/discover/service/main"). */
    public static final class DiscoverProvider {
        private final FactoryExtension p;

        DiscoverProvider(FactoryExtension p) {
            this.p = p;
        }

        public Fragment createFragment(Object... params) {
            // Null without the discovery module; params pass through untouched.
            return p == null ? null : p.createFragment(params);
        }
    }

    /** The habit columns ("/habit/service/main"); also a HabitProvider itself. */
    public static final class HabitService implements HabitProvider {
        /**
         * Holds the real habit provider; because this adapter also implements HabitProvider, it
         * can stand in wherever that interface is expected.
         */
        private final HabitProvider p;

        HabitService(HabitProvider p) {
            this.p = p;
        }

        /**
         * Empty, so calling init here reaches no provider; the real provider is initialised by
         * ARouter when the lookup first creates it.
         */
        @Override
        public void init(Context context) {
        }

        @Override
        public Fragment createFragment(Object... params) {
            return p == null ? null : p.createFragment(params);
        }

        @Override
        public Object getDueColumns(Context context) {
            // Null means the module is absent; the type of the returned object is set by the habit
            // module.
            return p == null ? null : p.getDueColumns(context);
        }

        @Override
        public void clearSubscribeColumns(Context context) {
            // This and the clearing, sync and comment calls below are all no-ops without the
            // module.
            if (p != null) p.clearSubscribeColumns(context);
        }

        @Override
        public void updateColumn(Context context, Serializable bean) {
            if (p != null) p.updateColumn(context, bean);
        }

        @Override
        public void cancelRequest(Context context, String tag) {
            if (p != null) p.cancelRequest(context, tag);
        }

        @Override
        public void syncColumns(Context context, String tag, boolean isRefresh) {
            // tag and isRefresh reach the provider unchanged.
            if (p != null) p.syncColumns(context, tag, isRefresh);
        }

        @Override
        public void clearAllCommentData(Context context) {
            if (p != null) p.clearAllCommentData(context);
        }

        @Override
        public void uploadLocalReplies(Context context, String columnId) {
            // Forwards the column id for which the habit module uploads local replies.
            if (p != null) p.uploadLocalReplies(context, columnId);
        }

        @Override
        public void clearLastUpdateRecords(Context context) {
            if (p != null) p.clearLastUpdateRecords(context);
        }

        @Override
        public Class<?> getDetailActivityClass() {
            return p == null ? null : p.getDetailActivityClass();
        }

    }

    /** The mall ("/liebao/service/main"). */
    public static final class LiebaoProvider {
        private final LiebaoService p;

        LiebaoProvider(LiebaoService p) {
            this.p = p;
        }

        public void initApplication(Application application) {
            // The Application goes to the module so it can set itself up; nothing happens when the
            // module is absent.
            if (p != null) p.initApplication(application);
        }

        public void openMall(Activity activity) {
            if (p != null) p.openMall(activity);
        }

        public void openMallFromPush(Context context) {
            if (p != null) p.openMallFromPush(context);
        }

        public void openFeedback(Context context) {
            if (p != null) p.openFeedback(context);
        }

        public void registerCloseNotify() {
            // registerCloseNotify and unregisterCloseNotify forward to the matching provider
            // calls; without the module both are no-ops.
            if (p != null) p.registerCloseNotify();
        }

        public void unregisterCloseNotify() {
            if (p != null) p.unregisterCloseNotify();
        }
    }

    /** The base module's service ("/base/service/name"). */
    public static final class ModuleService {
        private final ModuleProvider p;

        ModuleService(ModuleProvider p) {
            this.p = p;
        }

        public Class getModuleClass() {
            // A raw Class taken from the provider's target class; null without the base module.
            return p == null ? null : p.getTargetClass();
        }

        public void initModule() {
            if (p != null) p.initialize();
        }

        public void initModuleWithContext(Context context) {
            // Forwards to the provider's register with the context, while initModule forwards to
            // initialize with none.
            if (p != null) p.register(context);
        }

        public String getModuleKey(Context context) {
            // The key returned is the provider's title for the context.
            return p == null ? null : p.getTitle(context);
        }

        public String getModuleName(Context context) {
            // The name returned is the provider's url for the context.
            return p == null ? null : p.getUrl(context);
        }

        public void setModuleEnabled(Context context, boolean enabled) {
            if (p != null) p.setEnabled(context, enabled);
        }

        public void stopModule(Context context) {
            // Stopping is forwarded as the provider's openPage.
            if (p != null) p.openPage(context);
        }

    }

    /** The notes ("/note/service/main"). */
    public static final class NoteService {
        private final NoteProvider p;

        NoteService(NoteProvider p) {
            this.p = p;
        }

        public Fragment newFragment(Object... params) {
            // Null without the note module; params are passed through as they are.
            return p == null ? null : p.createFragment(params);
        }

        public List<?> getYueLiData(int startMonth, int endMonth) {
            // startMonth and endMonth go through unchanged; the provider decides their format and
            // whether the range includes its ends.
            return p == null ? null : p.getNotesInRange(startMonth, endMonth);
        }

        public List<?> getYueLiData(long time) {
            // An overload taking one time value, answered by the provider's lookup by date.
            return p == null ? null : p.getNotesByDate(time);
        }

        public HashSet<String> getNoteTags() {
            // Null rather than an empty set without the module, so callers must check before
            // iterating.
            return p == null ? null : p.getAllNoteTags();
        }

        public void addNote(DataReloadListener listener) {
            // Registers the listener for data reloads instead of creating a note; removeNote takes
            // it off again.
            if (p != null) p.addNoteListener(listener);
        }

        public void removeNote(DataReloadListener listener) {
            if (p != null) p.removeNoteListener(listener);
        }

        public Object loadByKey(String key) {
            // Looks a note up by id; the type of the result is left to the note module.
            return p == null ? null : p.getNoteById(key);
        }

        public void saveNoteList(List<? extends Serializable> list) {
            if (p != null) p.saveNotes(list);
        }

        public String getStringValue(String key) {
            // The string comes from the provider formatting the note for key.
            return p == null ? null : p.formatNote(key);
        }

        public Intent buildNoteIntent(Context context, CommonData.YueLiEnum.NoteType type) {
            // Null without the module, so the result must be checked before it is passed to
            // startActivity.
            return p == null ? null : p.createNoteIntent(context, type);
        }

        public Class<?> getNoteActivityClass() {
            return p == null ? null : p.getNoteClass();
        }

        public Object createNoteView(Context context) {
            return p == null ? null : p.createNoteView(context);
        }

        public void refreshNotes() {
            if (p != null) p.refreshNotes();
        }
    }

    /** The settings' notifications ("/setting/service/main"). */
    public static final class SettingService {
        private final NotifyProvider p;

        SettingService(NotifyProvider p) {
            this.p = p;
        }

        public void updateSetting(Context context, String key, String value, int type) {
            // key, value and type go into a notification the provider sends; nothing is sent
            // without the module.
            if (p != null) p.sendNotification(context, key, value, type);
        }

        public void syncSetting(Context context) {
            // Syncing is carried out by the provider's initNotify.
            if (p != null) p.initNotify(context);
        }
    }

    /** The user account ("/user/service/main"). */
    public static final class UserService {
        private final SettingsProvider p;

        UserService(SettingsProvider p) {
            this.p = p;
        }

        public boolean isLoggedIn(Context context) {
            // True only when the module exists and its isEnabled check passes.
            return p != null && p.isEnabled(context);
        }

        public String getUserPhone(Context context) {
            // Each of these string getters returns what the matching SettingsProvider getter
            // yields, here getSettingValue, or null without the module.
            return p == null ? null : p.getSettingValue(context);
        }

        public String getUserNickname(Context context) {
            return p == null ? null : p.getAccountInfo(context);
        }

        public String getUserAvatar(Context context) {
            return p == null ? null : p.getRegion(context);
        }

        public String getUserEmail(Context context) {
            return p == null ? null : p.getLocale(context);
        }

        public void requestUserData(Context context, String pointUrl, HttpCallback<String> callback) {
            // The callback is handed to the provider; without the module it is never invoked, so a
            // caller waiting on it gets no answer.
            if (p != null) p.requestSetting(context, pointUrl, callback);
        }

        public void saveUserToken(Context context, String token) {
            if (p != null) p.saveSetting(context, token);
        }

        public void saveUserCredentials(Context context, String key, String value) {
            if (p != null) p.saveSettingValue(context, key, value);
        }

        public void clearUserSession(Context context) {
            // Clearing goes through the provider's clearSettings.
            if (p != null) p.clearSettings(context);
        }

        public void refreshUserInfo(Context context) {
            if (p != null) p.syncSettings(context);
        }

        /** The login broadcast actions; without the user module none (empty) to listen for. */
        public String getDefaultUserKey() {
            return p == null ? "" : p.getToken();
        }

        public String getDefaultUserSecret() {
            // Like getDefaultUserKey, falls back to an empty string rather than null, so callers
            // need no null check.
            return p == null ? "" : p.getUserId();
        }

        public String getDefaultUserToken() {
            return p == null ? "" : p.getVersionName();
        }

        public void syncUserData(Context context) {
            if (p != null) p.reloadSettings(context);
        }

        public void clearUserCache(Context context) {
            if (p != null) p.resetSettings(context);
        }

        public boolean hasUserPermission(Context context, String code) {
            // False without the module, so an absent module reads as a missing permission.
            return p != null && p.hasSetting(context, code);
        }

        /** The people of the international app's person module ("/gm/app/service/main"). */
        private PersonService person() {
            // Looked up on each call and never stored, so the person module is resolved apart from
            // the provider held in p.
            return (PersonService) provider("/gm/app/service/main");
        }

        public PersonMap getPersonMap() {
            PersonService s = person();
            // A fresh lookup on every call; null when the person module is absent.
            return s == null ? null : s.getPersonMap();
        }

        public Object queryUser(Context context, String... uuids) {
            PersonService s = person();
            // The uuids arrive as an array and go to the provider's createPerson unchanged.
            return s == null ? null : s.createPerson(context, uuids);
        }

        public void bindUserCallback(Object key, ServiceCallback callback) {
            PersonService s = person();
            if (s != null) s.bindCallback(key, callback);
        }

        public int getUserState() {
            PersonService s = person();
            // Returns the provider's person count, or -1 without the module, which stays distinct
            // from a real count of 0.
            return s == null ? -1 : s.getPersonCount();
        }

        public int getUserLevel() {
            PersonService s = person();
            // Also -1 without the module; otherwise the provider's current person id.
            return s == null ? -1 : s.getCurrentPersonId();
        }
    }

    /** The weather ("/weather/service/main"). */
    public static final class WeatherService {
        private final WeatherApi p;

        WeatherService(WeatherApi p) {
            this.p = p;
        }

        public void initLocation(Context context) {
            // Initialising is carried out by the provider's clearCity.
            if (p != null) p.clearCity(context);
        }

        /** The number of saved cities; -1 means none was located yet. */
        public int getLocationState(Context context) {
            // Answers 0 without the weather module, not the -1 the provider may return.
            return p == null ? 0 : p.getCityCount(context);
        }

        public void startLocating(Context context) {
            if (p != null) p.refresh(context);
        }

        public void clearWeatherCache(Context context) {
            if (p != null) p.clearCache(context);
        }

        public void setLocationEnabled(Context context, boolean enabled) {
            if (p != null) p.setDebug(context, enabled);
        }

        public void setWeatherNotify(Context context, boolean enabled) {
            if (p != null) p.setNotifyEnabled(context, enabled);
        }

        public String getCurrentCity(Context context) {
            return p == null ? null : p.getLastCityId(context);
        }

        public boolean isLocationEnabled(Context context) {
            // This reports the provider's offline flag and isWeatherEnabled its stale-data flag;
            // both are false without the module.
            return p != null && p.isOffline(context);
        }

        public boolean isWeatherEnabled(Context context) {
            return p != null && p.isDataStale(context);
        }

        public boolean hasWeatherPermission(Context context) {
            return p != null && p.hasLocationPermission(context);
        }

        public int findCityIndex(Context context, String cityCode) {
            // Falls back to 0, which is also a valid first index, so the result alone can't show
            // that the module is absent.
            return p == null ? 0 : p.resolveIndex(context, cityCode);
        }

        public String resolveCityCode(String cityName, String districtName) {
            // The code is whatever the provider's buildUrl makes from the two names.
            return p == null ? null : p.buildUrl(cityName, districtName);
        }

        public int getWeatherIcon(int type) {
            return p == null ? 0 : p.getIconRes(type);
        }

        public String getCityName(String cityCode) {
            return p == null ? null : p.resolveCityName(cityCode);
        }

        public String getCurrentCityName() {
            // getCurrentCityName and getWeatherDefaultCity both read the provider's getCity, so
            // they return the same value.
            return p == null ? null : p.getCity();
        }

        public String getLocationName() {
            return p == null ? null : p.getProvince();
        }

        public String getWeatherLanguage() {
            return p == null ? null : p.getLanguage();
        }

        public String getWeatherSource() {
            return p == null ? null : p.getPlatform();
        }

        public String getWeatherApiKey() {
            return p == null ? null : p.getChannel();
        }

        public String getLocationKey() {
            return p == null ? null : p.getDeviceId();
        }

        /** The city the weather opens on (WebRouter hands it to the detail page): the first one. */
        public String getWeatherDefaultCity() {
            return p == null ? null : p.getCity();
        }

        public String getCurrentCityCode() {
            return p == null ? null : p.getAppVersion();
        }

        public String getCityCode() {
            return p == null ? null : p.getUserAgent();
        }

        public long insertCity(Context context, String cityCode, String ipLocation) {
            // Falls back to -1, not the 0 or null used by most other weather getters.
            return p == null ? -1 : p.insertCityRecord(context, cityCode, ipLocation);
        }

        public long getCityUpdateTime(String cityCode) {
            // Answered by the provider's parseTimestamp for the code; 0 without the module.
            return p == null ? 0 : p.parseTimestamp(cityCode);
        }

        public boolean isCityFavorite(Context context, String cityCode) {
            return p != null && p.isCityCached(context, cityCode);
        }

        public void setCityFavorite(Context context, String cityCode, boolean value) {
            // The favourite flag is passed to setAutoLocate for that city.
            if (p != null) p.setAutoLocate(context, cityCode, value);
        }

        public void setLastUpdateTime(Context context, long time) {
            if (p != null) p.saveUpdateTime(context, time);
        }

        public Object getWeatherFragment(Context context) {
            return p == null ? null : p.createView(context);
        }

        public List<CityInfo> getCityList(Context context) {
            return p == null ? null : p.loadCities(context);
        }

        public void saveCityInfo(Context context, CityInfo city) {
            if (p != null) p.saveCity(context, city);
        }

        public void fetchWeatherWithCallback(String city, String cityCode, WeatherCallbacks.CurrentWeatherCallback callback) {
            // The four fetch calls hand their callbacks to the provider; without the module no
            // callback ever runs.
            if (p != null) p.requestCurrent(city, cityCode, callback);
        }

        public void fetchCityWeather(String city, String cityCode, WeatherCallbacks.DailyWeatherCallback callback) {
            if (p != null) p.requestDaily(city, cityCode, callback);
        }

        public void fetchWeatherWithError(String city, String cityCode, WeatherCallbacks.RecordListCallback callback) {
            if (p != null) p.requestRecords(city, cityCode, callback);
        }

        public void fetchWeatherData(String city, String cityCode, WeatherCallbacks.ResultCallback callback) {
            if (p != null) p.requestResult(city, cityCode, callback);
        }

        public void fetchWeatherByFlag(boolean fromMain, String cityCode, WeatherCallbacks.ResultCallback callback) {
            // fromMain selects the provider's cached request, while cityCode and callback pass
            // through.
            if (p != null) p.requestResultCached(fromMain, cityCode, callback);
        }

        public List<WeatherForecast> getForecastList(String cityCode) {
            return p == null ? null : p.parseHourly(cityCode);
        }

        public CurrentWeatherResponse.CurrentWeatherItem getWeatherIndexItem(String cityCode) {
            return p == null ? null : p.parseDetail(cityCode);
        }

        public CityAirResponse.AirResultItem getWeatherTip(String cityCode) {
            return p == null ? null : p.parseCurrent(cityCode);
        }

        public void registerView(Object host) {
            // registerView and unregisterView, like startWeatherUpdates and stopWeatherUpdates,
            // forward as pairs on the same host object.
            if (p != null) p.register(host);
        }

        public void unregisterView(Object host) {
            if (p != null) p.unregister(host);
        }

        public void startWeatherUpdates(Object host) {
            if (p != null) p.attach(host);
        }

        public void stopWeatherUpdates(Object host) {
            if (p != null) p.detach(host);
        }

        public void releaseWeatherView(Object host) {
            // Releasing the view is forwarded as the provider's onPause for the host.
            if (p != null) p.onPause(host);
        }

        public void bindView(Object host, View view) {
            if (p != null) p.bindView(host, view);
        }

        public void onActivityResult(Object host, int requestCode, int resultCode, Intent data) {
            // Activity results and permission results for the host go on to the provider
            // unchanged.
            if (p != null) p.handleActivityResult(host, requestCode, resultCode, data);
        }

        public void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
            if (p != null) p.handlePermissionResult(host, requestCode, permissions, grantResults);
        }

        public Class<?> getWeatherActivityClass() {
            return p == null ? null : p.getCityListClass();
        }

        public Class<?> getWeatherDetailClass() {
            return p == null ? null : p.getDetailClass();
        }

        public Class<? extends Activity> getCitySelectActivityClass() {
            // The city selection class is the provider's main activity class; null without the
            // module.
            return p == null ? null : p.getMainActivityClass();
        }

        public void addWeatherListener(LocationCallback callback) {
            if (p != null) p.addLocationCallback(callback);
        }

        public void removeWeatherListener(LocationCallback callback) {
            if (p != null) p.removeLocationCallback(callback);
        }

        public boolean isLocationSupported() {
            // Support is read from the provider's debug mode flag; false without the module.
            return p != null && p.isDebugMode();
        }

        public double[] getLocationCoordinates(Context context) {
            // Null without the module; otherwise the array the provider returns.
            return p == null ? null : p.getCoordinates(context);
        }

        public int getAqiLevel(double value) {
            // The level is the provider's toLevel of the value; 0 without the module.
            return p == null ? 0 : p.toLevel(value);
        }

        public ILocation getCurrentLocation() {
            return p == null ? null : p.getCurrentLocation();
        }
    }
}
