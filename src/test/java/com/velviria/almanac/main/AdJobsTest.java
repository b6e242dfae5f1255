/*
 * Drives the app's own ads end to end against a stub server. It covers the splash ad that
 * SplashADService fetches and caches for the next start, the service's stop after a failed picture
 * download, the home ad dialog, and the calendar tab's app ad that downloads an APK through
 * DownloadManager. Before each test the router comes from WebJobsTest and MakerServer starts;
 * after it, the server stops and the settings are cleared. Robolectric does not run started
 * services by itself, so each test takes the intent the app sent, builds the service from it and
 * calls startCommand by hand. It then waits through TestSupport until the cached result appears.
 */
package com.velviria.almanac.main;

import static com.velviria.almanac.base.web.WebJobsTest.app;
import static com.velviria.almanac.base.web.WebJobsTest.idle;
import static com.velviria.almanac.base.web.WebJobsTest.nextStarted;
import static com.velviria.almanac.base.web.WebJobsTest.onlineConfig;
import static com.velviria.almanac.base.web.WebJobsTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.service.AlcDowloadApkService;
import com.velviria.almanac.base.web.WebJobsTest;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.perpetualcalendar.CalendarFragment;
import com.velviria.almanac.perpetualcalendar.card.manager.CardViewFactory;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.main.data.HomeAdHelper;
import com.velviria.almanac.util.storage.BitmapCache;
import com.velviria.almanac.base.web.browser.WebBrowserActivity;
import com.velviria.almanac.main.splash.api.SplashADWrapper;
import com.velviria.almanac.main.splash.api.SplashAdCache;
import com.velviria.almanac.main.splash.bean.SplashAdBean;
import com.velviria.almanac.main.splash.service.SplashADService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.MakerServer;

/** The app's own ads: the splash ad the service fetches for the next start, and the home ad dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @Before
    public void start() throws Exception {
        new WebJobsTest().routerForThisApp();
        // Started for every test and stopped again in stop().
        MakerServer.start(0);
    }

    @After
    public void stop() {
        MakerServer.stop();
        // Clears the settings a test wrote, so they do not reach the next test.
        new WebJobsTest().clearSettings();
    }

    @Test
    public void splashAdIsFetchedThenShownAtTheNextStartAndItsTapOpensTheLink() throws Exception {
        startApp();
        // the home page starts the ad service; it asks the server and downloads the picture
        Intent service = shadowOf(app()).getNextStartedService();
        // Other services may start before the ad service, so the queue of started services is read
        // until its intent comes up; if the queue runs out, getNextStartedService returns null and
        // the loop throws.
        while (!SplashADService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        // The service is built from the app's own intent and given one start command by hand.
        Robolectric.buildService(SplashADService.class, service).create().startCommand(0, 1);
        // Polls until the cached ad has a picture path to a non-empty file, which means both the
        // server request and the picture download are done.
        TestSupport.await("the splash picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String path = SplashAdCache.loadSplashData(app()).mAdBean.path;
                return path != null && !path.isEmpty() && new File(path).length() > 0;
            }
        });
        SplashAdBean ad = SplashAdCache.loadSplashData(app()).mAdBean;
        assertEquals("新春择吉", ad.title);

        // the next start shows it and a tap opens its link instead of the home page
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ImageView image = (ImageView) splash.findViewById(R.id.alc_splash_ad_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image view holds a bitmap drawable with a real bitmap in it.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        Intent open = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        // The ad's link travels to the browser under ext_data.
        assertEquals(ad.link, open.getStringExtra("ext_data"));
        // The splash page finishes instead of going on to the home page.
        assertTrue(splash.isFinishing());
        // the ad's fade ends here (see WebRulesTest.splashShows)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void adServiceStopsWithTheHomePageWhenItsPictureFailedToDownload() throws Exception {
        // today's ad came without its picture; the service fetches it while the server is down
        SplashADWrapper today = new SplashADWrapper();
        // Only the picture URL and the request time are set; the path is left for the service to
        // fill.
        today.mAdBean.image = "https://static.almanac.example/ads/splash-11.png";
        today.mAdBean.reqTime = System.currentTimeMillis();
        SplashAdCache.saveSplashData(app(), today.toJson());
        // The server is stopped before the home page starts the service, so the picture download
        // fails.
        MakerServer.stop();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent service = shadowOf(app()).getNextStartedService();
        while (!SplashADService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildService(SplashADService.class, service).create().startCommand(0, 1);
        // Lets pending requests finish or fail before the path is checked.
        TestSupport.settleRequests();
        // A failed download leaves the path empty; isEmpty here also shows it is not null.
        assertTrue(SplashAdCache.loadSplashData(app()).mAdBean.path.isEmpty());

        // leaving the home page stops the service, as nothing downloads any more
        home.pause().stop().destroy();
        Intent stopped = shadowOf(app()).getNextStoppedService();
        // Stopped intents may belong to other services; the loop ends on the ad service, or on
        // null when none is left, and the null case fails the assert below.
        while (stopped != null && !SplashADService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(app()).getNextStoppedService();
        }
        assertNotNull(stopped);
    }

    @Test
    public void homeAdIsShownOnceInADialogOnTheNextHomePage() throws Exception {
        startApp();
        // the first home page fetches the ad and keeps its picture; its almanac page shows the guide
        TestSupport.await("the home ad and its picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home ad is cached as JSON under HomeAdHelper.cacheKey and its picture in
                // BitmapCache under the ad's key; both must be there before a later home page can
                // show the dialog.
                String json = PreferenceHelper.getDefaultPrefs(app()).getString(HomeAdHelper.cacheKey, null);
                return json != null && BitmapCache.load(app(), HomeAdHelper.parseAd(json).getKey()) != null;
            }
        });
        // A second home page, which now finds the cached ad and its picture.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what the home page queued on the main looper before the dialog is looked for.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("每日运势", ((TextView) dialog.findViewById(R.id.alc_home_ad_title)).getText().toString());
        // A tap on the picture opens the ad in the in-app browser.
        dialog.findViewById(R.id.alc_home_ad_img).performClick();
        assertEquals(WebBrowserActivity.class.getName(), nextStarted().getComponent().getClassName());
        // shown once
        dialog.dismiss();
        // Forgets the dialogs shown so far, so a null latest dialog below means the third home
        // page showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void calendarIconAdDownloadsItsAppAndOpensTheInstaller() throws Exception {
        String apk = "https://static.almanac.example/apk/zeji.apk";
        // Turns on the calendar's app ad with one entry; app_url is the APK the download must
        // fetch.
        onlineConfig("{\"alc_wannianli_jd\": {\"enable\": true, \"list\": [{\"app_icon\": "
                + "\"https://static.almanac.example/ads/zeji.png\", \"app_name\": \"择吉助手\", \"app_pkg\": "
                + "\"com.example.zeji\", \"app_url\": \"" + apk + "\", \"app_outopen\": true}]}}");
        // the card views are kept in a static cache: a new process starts without the earlier tests' cards
        CardViewFactory.getInstance().releaseAll();
        startApp();
        // The router's intent for the calendar tab is the one that builds the home page below.
        HomeRouter.openTabAt(app(), "key_calendar_fragment", System.currentTimeMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().get();
        // The calendar fragment is found by the tag the router was given.
        final ListView list = ((CalendarFragment) home.getSupportFragmentManager()
                .findFragmentByTag("key_calendar_fragment")).getListView();
        TestSupport.await("the calendar cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // The first card is built fresh with no view to reuse; once the config is in, its ad icon
        // must be visible.
        View icon = list.getAdapter().getView(0, null, list).findViewById(
                com.velviria.almanac.perpetualcalendar.R.id.alc_calendar_today_ad_img);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // not on Wi-Fi: the download waits for a yes
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent start = shadowOf(app()).getNextStartedService();
        // As with the ad service, started intents are read until the download service's intent
        // comes up.
        while (!AlcDowloadApkService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app()).getNextStartedService();
        }
        // The APK URL reaches the download service under ext_data_1.
        assertEquals(apk, start.getStringExtra("ext_data_1"));
        Robolectric.buildService(AlcDowloadApkService.class, start).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // One request means the service queued exactly this file.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = -1;
        // The download id is read back from the downloadfile preferences: keys ending in _file are
        // skipped and any other key is parsed as the id, so the last such key seen wins and -1
        // stays if there is none.
        for (String key : app().getSharedPreferences("downloadfile", 0).getAll().keySet()) {
            if (!key.endsWith("_file")) {
                id = Long.parseLong(key);
            }
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(apk, request.getUri().toString());
        assertTrue(request.getDescription().toString().contains("择吉助手"));

        // the download ends: the installer opens the file through the download's content uri
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI built from the download id rather than a file path,
        // with read permission granted on it.
        assertEquals("content://downloads/all_downloads/" + id, String.valueOf(install.getData()));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
