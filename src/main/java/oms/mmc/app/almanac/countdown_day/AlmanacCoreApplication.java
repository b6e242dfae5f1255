/*
 * Application class that wires the app's modules, routing, push and third-party SDKs on top of
 * AlmanacApplication. onCreate sets up ARouter and registers service paths in ServiceGate before
 * calling the base onCreate, then adds a push tag, creates the speech utility, starts the Liebao
 * SDK on tablets and initializes WebModel. initThirdParty adds module classes to the registry
 * under string keys, initPushSdk and setupReminders configure PushManager and push tags, and the
 * create hooks return the unlock helpers used for the sign and home pages.
 */
package oms.mmc.app.almanac.countdown_day;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.cloud.SpeechUtility;
import com.velviria.almanac.RouteBuilder;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.dialog.UnlockHelper;
import com.velviria.almanac.base.lifecycle.LifecycleHelper;
import com.velviria.almanac.base.push.PushActionHandler;
import com.velviria.almanac.base.push.PushConfig;
import com.velviria.almanac.navigation.liebao.LiebaoRouter;
import com.velviria.almanac.utils.common.ScreenUtils;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.weather.lbs.bd.BdLbsClient;
import com.velviria.core.log.Logger;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.util.PushUtils;

import oms.mmc.app.almanac.countdown_day.unlock.UnlockDialogHelper;
import oms.mmc.app.almanac.countdown_day.unlock.UnlockSettings;
import oms.mmc.app.almanac.countdown_day.version.BackKeyModule;
import oms.mmc.app.almanac.countdown_day.version.SettingsModule;
import oms.mmc.app.almanac.countdown_day.version.VersionModule;
import oms.mmc.app.almanac.countdown_day.version.VersionUnlockHelper;
import oms.mmc.module.ModuleRegistry;
import oms.mmc.web.WebPayVersionManager;
import oms.mmc.push.RemindReceiver;
import oms.mmc.util.DebugConfig;
import oms.mmc.web.model.WebModel;

public class AlmanacCoreApplication extends AlmanacApplication {

    @Override
    protected void initThirdParty(Context context) {
        super.initThirdParty(context);

        // VersionModule is registered through registerDefault, and the other classes under string
        // keys that lookups must match exactly.
        ModuleRegistry registry = getRegistry();
        registry.registerDefault(VersionModule.class); // 版本差异化
        registry.register("alc_key_back", BackKeyModule.class);
        registry.register("alc_key_order_async", UnlockSettings.class); // 异步订单
        registry.register("alc_key_lbs_client", BdLbsClient.class); // LBS定位
        registry.register("alc_key_settings", SettingsModule.class); // Settings
        registry.register("pay_version_manager_key_web", WebPayVersionManager.class);
    }

    @Override
    public void setupReminders() {
        PushManager pushManager = PushManager.getInstance();
        // Push debug mode follows DebugConfig.enabled, the same flag initPushSdk gives
        // PushUtils.setDebug.
        pushManager.setDebugMode(DebugConfig.enabled);
        pushManager.setup(getApplicationContext(), false);

        // Sends RemindReceiver an Intent with no action or extras.
        RemindReceiver.remind(AlmanacCoreApplication.this, new Intent());

        // The notify tag is only added when the user's preference allows push info; it must be
        // added before getTags so it is included in the single addTags call below.
        if (PreferenceHelper.isNotifyPushInfoEnable(this)) {
            PushConfig.addTag(PushConfig.openPushNotifyKey);
        }

        String[] tags = PushConfig.getTags();
        PushUtils.addTags(this, new PushUtils.TagCallback() {
            @Override
            public void onResult(boolean success) {
                // Only successful results in debug builds are logged; failures are dropped
                // silently.
                if (DebugConfig.enabled && success) {
                    Logger.info("addTags", success + " = 添加tag成功");
                }
            }
        }, tags);
    }

    @Override
    protected void initPushSdk() {
        // 初始化推送服务
        PushManager pushManager = PushManager.getInstance();
        // The push app id is the package name as a fixed string.
        pushManager.setAppId(getApplicationContext(), "oms.mmc.app.almanac.countdown_day");
        pushManager.setActionHandler(new PushActionHandler());
        PushUtils.setDebug(getApplicationContext(), DebugConfig.enabled);
    }

    @Override
    public void onCreate() {
        // The router is set up before super.onCreate, so ARouter is initialized and service paths
        // are registered before the base class runs.
        initRouter();
        super.onCreate();

        // Added to PushConfig's tag set, which setupReminders reads through getTags.
        PushConfig.addTag(PushConfig.countryCn);
        // 初始化讯飞语音
        registerActivityCounter();
        // 初始化猎宝SDK
        initLiebao();
        // 初始化内部Web管理
        String appId;
        // The debug flag chooses between the test and the release WebModel app id.
        if (DebugConfig.enabled) {
            appId = "YOUR_TEST_APP_ID"; // 测试appId
        } else {
            appId = "YOUR_APP_ID"; // 正式的appId
        }
        // The callback is empty, so the WebModel init result is ignored.
        WebModel.init(this, appId, new WebModel.InitCallback() {
            @Override
            public void onResult(boolean success) {
            }
        });
    }

    private void initLiebao() {
        // Liebao starts only when ServiceGate reports its path available, a path initRouter
        // registers, and the device is a tablet.
        if (ServiceGate.isAvailable("/liebao/service/main") && ScreenUtils.isTablet(this)) {
            LiebaoRouter.initApplication(this);
        }
    }

    private void initRouter() {
        if (DebugConfig.enabled) {
            // The ARouter debug switches are set before ARouter.init so they apply to that
            // initialization.
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
            ARouter.printStackTrace(); // 打印日志的时候打印线程堆栈
        }

        ARouter.init(this);
        RouteBuilder.registerRouteGroups();

        // Each path is registered with itself as both arguments.
        ServiceGate.register("/cn/app/service/main", "/cn/app/service/main");
        ServiceGate.register("/main/service/main", "/main/service/main");
        ServiceGate.register("/almanac/service/main", "/almanac/service/main");
        ServiceGate.register("/daily/service/main", "/daily/service/main");
        ServiceGate.register("/calendar/service/main", "/calendar/service/main");
        ServiceGate.register("/note/service/main", "/note/service/main");
        ServiceGate.register("/habit/service/main", "/habit/service/main");
        ServiceGate.register("/weather/service/main", "/weather/service/main");
        ServiceGate.register("/setting/service/main", "/setting/service/main");
        ServiceGate.register("/user/service/main", "/user/service/main");
        ServiceGate.register("/health/service/main", "/health/service/main");
        ServiceGate.register("/liebao/service/main", "/liebao/service/main");
    }

    /**
     * 初始化讯飞语音
     */
    protected void registerActivityCounter() {
        /*
         * 设置您申请的讯飞APPID
         */
        try {
            // Any exception from creating the speech utility is caught and printed, so it does not
            // stop onCreate.
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, after super, so secondary dex files are
        // loaded before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onStartupDone() {
        // Base startup work finishes first, then startup is reported through PushUtils.
        super.onStartupDone();
        // 上报启动
        PushUtils.reportStartup(this);
    }

    @Override
    public LifecycleHelper createSignPage(Activity activity) {
        // The sign-page lifecycle helper is the pay-or-share unlock dialog.
        return new UnlockDialogHelper(activity);
    }

    @Override
    public UnlockHelper createHomePage(Activity activity) {
        // The home page uses VersionUnlockHelper.
        return new VersionUnlockHelper(activity);
    }
}
