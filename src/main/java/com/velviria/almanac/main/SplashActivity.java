/*
 * Runs the launch screen and opens HomeActivity at most once. It chooses among a domestic ad
 * module, an overseas ad module, or a locally cached ad image. Navigation waits until several
 * flags are all set: the config event has arrived, readyToNavigate is true, and either the splash
 * animation has ended (no cached ad) or the cached ad's display time has passed. onResume and a
 * ten-second fallback can call goHome directly, and goHome checks its own guards. The activity
 * registers with the event bus in onCreate and onStart and unregisters in onStop.
 */
package com.velviria.almanac.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.bus.event.EventInitializer;
import com.velviria.almanac.base.bus.event.model.ConfigEvent;
import com.velviria.almanac.base.bus.event.model.DateChangeEvent;
import com.velviria.almanac.base.dialog.ListenerModule;
import com.velviria.almanac.base.dialog.ProgressHandler;
import com.velviria.almanac.main.splash.SplashAdPolicy;
import com.velviria.almanac.main.splash.api.SplashADWrapper;
import com.velviria.almanac.main.splash.api.SplashAdCache;
import com.velviria.almanac.main.splash.bean.SplashAdBean;
import com.velviria.almanac.main.splash.view.SplashLayout;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.almanac.router.setting.SettingHelper;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.util.common.ImageUtils;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.net.NetworkUtils;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.core.shortcut.ShortcutHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Calendar;

import oms.mmc.util.DebugConfig;
import oms.mmc.util.ViewUtils;

public class SplashActivity extends AlcBaseActivity implements View.OnClickListener,
        ListenerModule.Listener, ProgressHandler.Callback2, Animator.AnimatorListener {

    /**
     * Set by goHome before starting HomeActivity, so later triggers (animation end, config event,
     * resume, fallback timer) cannot start it a second time.
     */
    private boolean homeLaunched = false;
    /**
     * True after a cached ad with a link is tapped; goHome then returns early because the activity
     * is leaving for the web page instead.
     */
    private boolean adClicked = false;
    private ImageView adImageView;
    private RelativeLayout splashRootLayout;
    /**
     * Set only by the ConfigEvent handler; isNavigationReady needs it in every case.
     */
    private boolean eventReceived;
    private SplashAdBean adBean;
    /**
     * True once the cached ad bitmap is on screen. It makes navigation wait for adDelayPassed
     * instead of animationFinished, and it keeps splashLayout hidden when focus returns.
     */
    private boolean adShown = false;
    private boolean animationFinished = false;
    private boolean adDelayPassed = false;
    /**
     * goHome returns early while this is false. The two branches in initBarViews that start
     * loading an ad module leave it false, so the splash then waits for onResume to see progress 1
     * or 2, or for the ten-second fallback.
     */
    private boolean readyToNavigate = false;
    private ListenerModule gmSplashAd;
    private ProgressHandler adHandler;
    private boolean initialized;
    private SplashLayout splashLayout;
    private boolean adRequested;
    /**
     * Posted by showAd after the ad's showTime seconds. It marks the ad wait as over and retries
     * navigation.
     */
    private Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            adDelayPassed = true;
            navigateIfReady();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before initEvents runs, so events posted during startup can reach
        // onEventMainThread.
        EventBusManager.getInstance().register(this);
        customLayout = true;
        super.onCreate(savedInstanceState);
        initEvents();
        setContentView(R.layout.alc_activity_splash);
        setTopBarVisible(false);//不显示标题栏和状态栏
        setNavigationVisible(false);
        setStatusBarVisible(false);
        getTintManager().setStatusBarTintEnabled(false);

        adImageView = (ImageView) ViewUtils.findView(this, R.id.alc_splash_ad_iv, this);
        splashRootLayout = (RelativeLayout) ViewUtils.findView(this, R.id.alc_splash_rl);
        splashLayout = (SplashLayout) findViewById(R.id.alc_splash_layout);

        splashLayout.setAnimatorListener(this);

        // Caps the stored animation preference at 2; any larger stored value is written back as 2.
        if (PreferenceHelper.getAnimation(this) > 2) {
            PreferenceHelper.setAnimation(this, 2);
        }

        initBarViews();
        // A one-time flag in the sp_splash preferences file makes the desktop shortcut get added
        // only on a launch that finds the flag unset.
        SharedPreferences sharedPreferences = getSharedPreferences("sp_splash", MODE_PRIVATE);
        boolean isShortcut = sharedPreferences.getBoolean("isAddShortcut", false);
        if (!isShortcut) {
            //添加Shortcut到桌面
            ShortcutHelper.addShortcut(this);
            sharedPreferences.edit().putBoolean("isAddShortcut", true).apply();
        }
        // 10秒后若未请求广告，直接进入首页
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if (!adRequested) {
                    // Clears adClicked and forces readyToNavigate, so goHome's guards let it
                    // through; homeLaunched still blocks a second start.
                    adClicked = false;
                    readyToNavigate = true;
                    goHome();
                }
            }
        }, 10 * 1000);
    }

    /**
     * Picks the ad source. In the domestic region, pickAdType maps 1, 2, and 3 or 4 to three
     * module keys, and any other value leaves adHandler null. A domestic module loads only when
     * its progress is not -1, the policy allows display, the first-run check returns false and a
     * network is available. Overseas users without the listed purchased SKU may get the overseas
     * module under similar checks. Every other path marks navigation ready and falls back to the
     * locally cached ad.
     */
    private void initBarViews() {
        if (!RegionHelper.isOverseas(this)) {
            int type = SplashAdPolicy.pickAdType(this);
            if (type == 1) {
                adHandler = (ProgressHandler) getModuleProvider().getModule(this, "version_key_baidu");
            } else if (type == 2) {
                adHandler = (ProgressHandler) getModuleProvider().getModule(this, "version_key_gdt");
            } else if (type == 3 || type == 4) {
                adHandler = (ProgressHandler) getModuleProvider().getModule(this, "version_key_inmobi");
            }
        }
        if (adHandler != null && adHandler.getProgress() != -1 && SplashAdPolicy.isDisplayType(this)
                && !RegionHelper.isOverseas(this)
                && !AppInitPreference.checkAndMarkFirst(this, "splash_v507_ad_show", true)
                && NetworkUtils.isNetworkAvailable(this)) {
            // This activity receives the module's callbacks, and readyToNavigate stays false while
            // the ad loads.
            adHandler.setListener(this);
            adHandler.loadAd(this);
        } else if (RegionHelper.isOverseas(this)
                && !RegionHelper.getPurchasedSkus(this).contains("oms.mmc.fortunetelling.gmpay.almanac_vip")) {
            if (SplashAdPolicy.pickGmAdType(this) == 1) {
                gmSplashAd = (ListenerModule) getModuleProvider().getModule(this, "version_key_gm_splash");
            }
            if (gmSplashAd != null && SplashAdPolicy.isGmDisplayType(this)
                    && !AppInitPreference.checkAndMarkFirst(this, "splash_v507_ad_show", true)
                    && NetworkUtils.isNetworkAvailable(this)) {
                gmSplashAd.setListener(this);
                gmSplashAd.loadAd(this);
            } else {
                readyToNavigate = true;
                this.adRequested = false;
                this.showAd();
            }
        } else {
            readyToNavigate = true;
            this.adRequested = false;
            this.showAd();
        }
    }

    /**
     * Refreshes notes once; the flag is set afterwards, so later launches skip the refresh.
     */
    private void initData() {
        if (!PreferenceHelper.isAlcUpdateNote(getApplicationContext())) {
            NoteHelper.refreshNotes();
            PreferenceHelper.setAlcUpdateNote(getApplicationContext(), true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers when the activity starts again after onStop unregistered it; the
        // isRegistered check avoids registering twice.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adHandler != null) {
            adHandler.pause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gmSplashAd != null) {
            gmSplashAd.load();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Event bus callback on the main thread for the configuration event. It supplies one of the
     * conditions that isNavigationReady checks.
     */
    public void onEventMainThread(ConfigEvent event) {
        this.eventReceived = true;
        this.navigateIfReady();
    }

    /**
     * Starts the online config fetch, initializes event handling and posts a DateChangeEvent of
     * type 3 for the current moment.
     */
    private void initEvents() {
        InteractionConfig.fetchOnlineConfig(this);
        EventInitializer.init();
        Calendar calendar = Calendar.getInstance();
        DateChangeEvent event = new DateChangeEvent(3, getApplicationContext(), calendar);
        EventBusManager.getInstance().post(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // When focus returns, the splash animation layout is shown again unless the cached ad
            // has already replaced it.
            if (!adShown) {
                splashLayout.setVisibility(View.VISIBLE);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This one-time guard makes settings sync, the note refresh, user cache clearing and the
        // ad module resume run only on the first onResume.
        if (!initialized) {
            initialized = true;
            initAppServices();
            if (adHandler != null) {
                adHandler.resume(this);
            }
        }
        // Checked on every resume: a requested ad module whose progress is 1 or 2 lets the splash
        // go straight home.
        if (adHandler != null && adRequested && (adHandler.getProgress() == 1 || adHandler.getProgress() == 2)) {
            readyToNavigate = true;
            goHome();
        }

    }

    private void initAppServices() {
        SettingHelper.syncSetting(getApplicationContext());
        initData();
        // The user cache is cleared only when the user route is enabled.
        if (ServiceGate.isRouteEnabled("/user/service/main")) {
            UserHelper.clearUserCache(getApplication());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alc_splash_ad_iv) {
            // Only a cached ad with a non-empty title reacts. With a link it opens the web page
            // and finishes without going home; with no link it goes home.
            if (adBean != null && !TextUtils.isEmpty(adBean.title)) {
                trackEvent("ads_splash_click", adBean.title);
                String link = adBean.link;
                if (!TextUtils.isEmpty(link)) {
                    adClicked = true;
                    WebRouter.openWebUrl(link);
                    finish();
                } else {
                    adClicked = false;
                    goHome();
                }
            }
        }
    }

    /**
     * Shows the cached ad only if it is valid, the current time in seconds lies within beginTime
     * to expiresTime inclusive, and the ad is not closed. Example: beginTime 1000 and expiresTime
     * 2000 show it at 1500 but not at 2001.
     */
    private void showAd() {
        SplashADWrapper wrapper = SplashAdCache.loadSplashData(this);
        if (wrapper.isValid()) {
            adBean = wrapper.mAdBean;
            // 检测
            long nowTime = System.currentTimeMillis() / 1000;
            if (nowTime >= adBean.beginTime && adBean.expiresTime >= nowTime && !adBean.closed) {

                if (!TextUtils.isEmpty(adBean.path)) {
                    int width = splashRootLayout.getWidth();
                    int height = splashRootLayout.getHeight();
                    // The image file is decoded within the root layout's width and height.
                    Bitmap bitmap = ImageUtils.decodeBitmap(adBean.path, width, height);
                    if (bitmap != null) {
                        adShown = true;
                        splashLayout.setVisibility(View.GONE);
                        adImageView.setVisibility(View.VISIBLE);
                        adImageView.setImageBitmap(bitmap);
                        // Fades the ad from fully transparent to opaque over 1.3 seconds.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adImageView, "alpha", 0, 1f, 1f);
                        objectAnimator.setDuration(1300);
                        objectAnimator.start();
                        // showTime is in seconds; for example, 3 schedules adTimeoutRunnable after
                        // 3000 ms.
                        postDelayedTask(adTimeoutRunnable, adBean.showTime * 1000);
                        trackEvent("ads_splash", adBean.title);
                    } else {
                        // 删除广告
                        SplashAdCache.saveSplashData(this, "");
                    }
                } else {
                    DebugConfig.log("[splash] splash ads path is not valid");
                }
            }
        }
    }

    private void navigateIfReady() {
        if (isNavigationReady()) {
            goHome();
        }
    }

    private boolean isNavigationReady() {
        // Example: ad shown, event received and animation ended, but adDelayPassed still false
        // gives false, because a shown ad ignores the animation flag.
        return eventReceived && ((adShown && adDelayPassed) || (!adShown && animationFinished))
                && readyToNavigate;
    }

    private void goHome() {
        // Guards against going home after an ad click, before navigation is allowed, or a second
        // time.
        if (adClicked || !readyToNavigate || homeLaunched) {
            return;
        }
        homeLaunched = true;
        Intent intent = new Intent(this, HomeActivity.class);

        Intent intent1 = getIntent();
        if (intent1 != null) {
            // The launching intent's extras are copied, so a date passed under ext_data reaches
            // HomeActivity.
            intent.putExtras(intent1);
            long date = intent.getLongExtra("ext_data", 0);
            // Zero means no date was passed; a non-zero value is logged and put back under the
            // same key.
            if (0 != date) {
                DebugConfig.log("[welcome] [widget] that day: " + DateUtils.formatTime(date));
                intent.putExtra("ext_data", date);
            }
        }

        if (ServiceGate.isRouteEnabled("/habit/service/main")) {
            // When the habit route is enabled, HomeActivity is asked to open the festival note
            // tab.
            intent.putExtra("action_note_tab_type", "key_note_festival_fragment");
        }

        startActivity(intent);
        // Finishing removes the splash, so going back from the home screen does not return to it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, so the user cannot leave the splash before it
        // navigates.
        return true;
    }

    @Override
    public void onAnimationStart(Animator aniInstance) {

    }

    @Override
    public void onAnimationEnd(Animator aniInstance) {
        // Detaches this listener, then records that the splash animation has ended and tries to
        // navigate.
        aniInstance.removeListener(this);
        this.animationFinished = true;
        this.navigateIfReady();
    }

    @Override
    public void onAnimationCancel(Animator aniInstance) {

    }

    @Override
    public void onAnimationRepeat(Animator aniInstance) {

    }
}
