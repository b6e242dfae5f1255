/*
 * Sets up process-wide services when the app starts, and gives activities helpers for updates,
 * reminders and push identifiers. onCreate runs in a fixed order. First come logging, sharing
 * setup and updateLocale. Then, only in the main process, the app holder and initThirdParty run.
 * Push, the update key, receiver enabling, the UI toolkit and the started-activity counter follow
 * in every process. updateLocale must run before initThirdParty, because migratePreferences reads
 * AlmanacSettings.language, which updateLocale fills. The locale receiver is registered inside
 * initThirdParty, so only the main process reapplies the locale when that action arrives.
 */
package com.velviria.almanac.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import cn.sharesdk.framework.ShareSDK;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.almanac.base.dialog.ActivityDelegate;
import com.velviria.almanac.base.dialog.CardModule;
import com.velviria.almanac.base.dialog.ProgressHandler;
import com.velviria.almanac.base.dialog.UnlockDialogHandler;
import com.velviria.almanac.base.dialog.UnlockHelper;
import com.velviria.almanac.base.dialog.PraiseUnlockHandler;
import com.velviria.almanac.base.lifecycle.LifecycleHelper;
import com.velviria.almanac.base.push.PushActionHandler;
import com.velviria.almanac.base.push.PushConfig;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.util.AdHelper;
import com.velviria.almanac.common.util.AppHolder;
import com.velviria.almanac.common.util.ScreenUtils;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.core.log.Logger;
import com.velviria.core.uit.UiToolkit;
import com.velviria.feast.core.FeastCore;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.util.PushUtils;
import com.velviria.update.core.UpdateHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Locale;

import oms.mmc.app.MMCApplication;
import oms.mmc.push.RemindReceiver;
import oms.mmc.util.AppUtils;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtils;
import oms.mmc.version.VersionManager;

public class AlmanacApplication extends MMCApplication implements CommonData {
    // 当前处于 started 状态的 Activity 数量
    private int startedActivityCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setTag("");
        Logger.setDebug(DebugConfig.DEBUG);

        DebugConfig.setTag("almanac");

        ShareSDK.initSDK(this);

        updateLocale();
        // Other processes of the app skip the app holder, SDK setup, preference migration, handler
        // registration and the locale receiver, but still run every step after this block.
        if (ScreenUtils.isMainProcess(this)) {
            AppHolder.getInstance().init(this);
            initThirdParty(getApplicationContext());
        }

        initPushSdk();
        UmengUpdateAgent.setAppkey(AnalyticsConfig.getAppkey(this));
        disableReceivers();

        UiToolkit.init(getApplicationContext());

        // Registered at the end of Application.onCreate, which runs before any activity exists, so
        // no activity start is missed.
        registerActivityCounter();
    }

    /**
     * Stays 0 below API 14, where the callbacks are never registered. Otherwise a value above 0
     * means at least one activity is between onStart and onStop.
     */
    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    private void registerActivityCounter() {
        // registerActivityLifecycleCallbacks exists only from API 14, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Going from activity A to B, the platform starts B before stopping A, so the
                    // count goes 1, 2, 1 and never touches 0 during the switch. It reaches 0 only
                    // when the last started activity stops.
                    startedActivityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedActivityCount--;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * 初始化第三方SDK
     */
    protected void initThirdParty(Context context) {
        // Image loader first, then preference migration, then the calendar engines.
        // migratePreferences relies on AlmanacSettings already being filled by updateLocale.
        ImageLoaderHelper.getInstance().init(this);
        migratePreferences(context);
        HuangLiFactory.init(getApplicationContext());
        FeastCore.init(getApplicationContext());

        // 注册模块 Handler
        VersionManager registry = getVersionManager();
        registry.register("alc_key_unlock", UnlockDialogHandler.class);
        registry.register("alc_key_pinglun_unlock", PraiseUnlockHandler.class);
        registry.register("", CardModule.class);
        registry.register("version_key_baidu", ProgressHandler.class);
        registry.register("version_key_gdt", ProgressHandler.class);
        registry.register("version_key_inmobi", ProgressHandler.class);
        registry.register("version_key_gm_card", CardModule.class);
        registry.register("alc_key_indexing", ActivityDelegate.class);

        // The receiver object is not kept in any field, so it stays registered for the life of the
        // process. Any sender of this custom action makes updateLocale run again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("oms.mmc.almanac.ACTION_LOCALE_CHANGED");
        registerReceiver(new LocaleChangeReceiver(), filter);
    }


    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * 检查更新；
     */
    public void checkUpdateWithListener(Activity activity, UmengUpdateListener listener) {
        // All three update entry points do nothing when RegionHelper reports the install as
        // overseas. Otherwise they hand off to UpdateHelper: a listener-driven check, a dialog for
        // a given response, or an automatic check.
        if (!RegionHelper.isOverseas(this)) {
            UpdateHelper.checkUpdate(activity, listener);
        }
    }

    public void showUpdateResponse(Activity activity, UpdateResponse response) {
        if (!RegionHelper.isOverseas(this)) {
            UpdateHelper.showUpdateDialog(activity, response, false);
        }
    }

    public void checkUpdate() {
        if (!RegionHelper.isOverseas(this)) {
            UpdateHelper.autoUpdate(AlmanacApplication.this, false);
        }
    }

    protected void updateLocale() {
        // Language and region are copied into static fields of AlmanacSettings, which getLocale
        // and later migratePreferences read.
        AlmanacSettings.language = PreferenceHelper.getLanguage(this);
        AlmanacSettings.region = PreferenceHelper.getRegion(this);

        Locale l = AlmanacSettings.getLocale(this);

        DebugConfig.logInfo("[application] locale:" + l.toString());

        final Resources resources = getResources();
        Configuration config = new Configuration();
        // Applies the chosen locale to this application's resources, so later string lookups
        // through them use it.
        config.locale = l;
        resources.updateConfiguration(config, null);

        // The event value joins the stored language index with the locale's country and language
        // codes. For example, index 1 with Locale zh_TW gives "1_TW_zh".
        String locale = AlmanacSettings.language + "_" + l.getCountry() + "_" + l.getLanguage();
        MobclickAgent.onEvent(this, "alc_local_code", locale);
    }

    /**
     * 启用本应用的所有广播接收器
     */
    protected void disableReceivers() {
        // DONT_KILL_APP lets the running process survive each state change. Setting ENABLED also
        // undoes any earlier disabling of a receiver.
        final Context context = getApplicationContext();
        final PackageManager pm = context.getPackageManager();

        try {
            // GET_RECEIVERS is needed for pi.receivers to be filled. The array is null when the
            // package declares no receivers, hence the check.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            ActivityInfo[] as = pi.receivers;
            if (as != null) {
                for (ActivityInfo ai : as) {
                    DebugConfig.log("[application] onSetupComponentEnable, name=" + ai.name);
                    ComponentName m = new ComponentName(context, ai.name);
                    pm.setComponentEnabledSetting(m, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup only prints the trace; no receiver is touched and startup goes on.
            e.printStackTrace();
        }
    }

    /**
     * 更新本地缓存数据，把旧版 default preference 中的设置迁移到新的存储
     */
    protected void migratePreferences(Context context) {
        final SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(context);
        // The saved version drives one migration step per launch. 0 copies the old default
        // preferences and records 1; 1 shifts the language index and records 2; any other value
        // does nothing. A fresh 0 therefore reaches 2 only on the next start.
        final int sversion = PreferenceHelper.getSavedVersion(context);
        if (sversion == 0) {
            DebugConfig.log("[settings] update old preference to new preference, version: " + sversion);

            // Recording 1 before the copies means this branch runs at most once, even if a later
            // setter fails.
            PreferenceHelper.setSavedVersion(context, 1);

            PreferenceHelper.setLanguage(context, d.getInt("language", 0));
            PreferenceHelper.setAnimation(context, d.getInt("animation", 0));
            PreferenceHelper.setShowLocalPush(context, d.getBoolean("enable_show_local_push", true));
            // These two flags are copied only when the old value is true. A false or missing old
            // value leaves the new store's current value as it is.
            if (d.getBoolean("enable_show_local_notify", false))
                PreferenceHelper.setShowLocalNotify(context, d.getBoolean("enable_show_local_notify", false));
            if (d.getBoolean("enable_show_local_weth", false))
                PreferenceHelper.setShowLocalWeth(context, d.getBoolean("enable_show_local_weth", false));
            PreferenceHelper.setAutoUpdate(context, d.getBoolean("enable_auto_update", true));
            PreferenceHelper.setHuangliInternation(context, d.getBoolean("huangli_setting_internation", true));
            PreferenceHelper.setHuangliNative(context, d.getBoolean("huangli_setting_native", true));
            PreferenceHelper.setHuangliTraditional(context, d.getBoolean("huangli_setting_traditional", true));
            PreferenceHelper.setHuangliJieqi(context, d.getBoolean("huangli_setting_jieqi", true));
            PreferenceHelper.setHuangliFo(context, d.getBoolean("huangli_setting_fo", true));
            PreferenceHelper.setHuangliDao(context, d.getBoolean("huangli_setting_dao", true));
        } else if (1 == sversion) {
            DebugConfig.log("[settings] update old preference to new preference, version: " + sversion);

            PreferenceHelper.setSavedVersion(context, 2);
            // Reads the language that updateLocale just loaded from the new store, not from the
            // old preferences. Indices above 2 move down by one, so 3 becomes 2 and 4 becomes 3,
            // while 0 to 2 stay the same.
            int language = AlmanacSettings.language;
            if (language > 2) {
                PreferenceHelper.setLanguage(context, --language);
            }
        } else {
            DebugConfig.log("[settings] preference already update or this app is new.");
        }

        // Runs on every start in the main process, whatever the saved preference version.
        WeatherHelper.refreshLocationIfNeeded(this);
        AdHelper.refresh(context);

        // 保存的版本低于 401 时清除数据并重新写入
        if (YunshiStorage.getVersion(this) < 401) {
            YunshiStorage.clearData(this);
            YunshiStorage.setVersion(this, AppUtils.getVersionCode(this));
        }
    }

    /**
     * Each call builds a new helper bound to the given activity; nothing is cached.
     */
    public UnlockHelper createHomePage(Activity activity) {
        return new UnlockHelper(activity);
    }

    public LifecycleHelper createSignPage(Activity activity) {
        return new LifecycleHelper(activity);
    }

    public void setupReminders() {
        // Turns push off in the push manager for this app, then hands RemindReceiver an empty
        // Intent directly. The notify tag is added only when the user's push-info setting is on.
        PushManager.getInstance().setPushEnable(getApplicationContext(), false);
        RemindReceiver.remind(AlmanacApplication.this, new Intent());

        if (PreferenceHelper.isNotifyPushInfoEnable(this)) {
            PushConfig.addTag(PushConfig.openPushNotifyKey);
        }
    }

    protected void initPushSdk() {
        // Runs in every process, unlike initThirdParty. init comes first, then the handler, then
        // the push utilities' debug logging, which follows the global debug flag.
        PushManager core = PushManager.getInstance();
        core.init(getApplicationContext(), getPackageName());
        core.setHandler(new PushActionHandler());
        PushUtils.setDebug(getApplicationContext(), DebugConfig.DEBUG);
    }

    /** The push service's id of this install (getDeviceId is the framework's own name). */
    public String getPushClientId() {
        return PushUtils.getDeviceId(this);
    }

    public void onStartupDone() {
    }


    /**
     * 语言改变的广播
     */
    private class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the custom locale action reloads language and region and reapplies the locale.
            // This method itself refreshes no screen.
            if ("oms.mmc.almanac.ACTION_LOCALE_CHANGED".equals(action)) {
                updateLocale();
            }
        }

    }

    /** The device's token for analytics' push (the settings page shows it in debug builds). */
    public String getUmengDeviceToken() {
        return NetworkUtils.getDeviceToken(this);
    }

    public String getPushChannel() {
        return PushUtils.getChannel(this);
    }
}
