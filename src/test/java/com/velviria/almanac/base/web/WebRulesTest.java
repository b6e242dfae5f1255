/*
 * Robolectric tests of the rules the web module's jobs rest on: how the browser page builds its
 * address, the sign-in menu address, the time windows for the home and splash ads, the daily rate
 * dialog, and the unlock dialog. Each test builds real activities or modules on the test
 * application and reads the result back from Robolectric shadows, such as the last loaded URL, the
 * latest dialog or a view's visibility. Router setup and the helpers app() and nextStarted() are
 * borrowed from WebJobsTest, so both classes run against one routing setup. Ad windows are built
 * around the current epoch second, so the tests do not depend on a fixed clock.
 */
package com.velviria.almanac.base.web;

import static com.velviria.almanac.base.web.WebJobsTest.app;
import static com.velviria.almanac.base.web.WebJobsTest.idle;
import static com.velviria.almanac.base.web.WebJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.dialog.PraiseUnlockHandler;
import com.velviria.almanac.base.dialog.RateDialogHandler;
import com.velviria.almanac.base.web.browser.WebBrowserActivity;
import com.velviria.almanac.base.web.browser.WebBrowserFragment;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.util.AdHelper;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.main.data.HomeAdBean;
import com.velviria.almanac.main.data.HomeAdHelper;
import com.velviria.almanac.main.splash.api.SplashADWrapper;
import com.velviria.almanac.main.splash.api.SplashAdCache;
import com.velviria.almanac.web.WebRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import oms.mmc.app.almanac.countdown_day.R;
import oms.mmc.app.almanac.countdown_day.unlock.UnlockDialogHelper;

/** The rules the web module's jobs rest on: page addresses, ad time windows, the daily rate dialog, the lock. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    /**
     * Runs before each test and calls WebJobsTest's router setup on a throwaway instance, so
     * routed pages start from this test's application.
     */
    @Before
    public void router() {
        new WebJobsTest().routerForThisApp();
    }

    /**
     * Starts WebBrowserActivity with the address in the "ext_data" extra and runs it through setup
     * (create, start, resume). It then takes the WebBrowserFragment hosted at the home id and
     * returns the last URL its WebView was asked to load, as the Robolectric shadow records it.
     */
    private static String loaded(String url) {
        Intent intent = new Intent(app(), WebBrowserActivity.class).putExtra("ext_data", url);
        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        // The cast assumes the page built its fragment during setup; a page that finished early
        // would have none here.
        WebBrowserFragment fragment = (WebBrowserFragment) page.getSupportFragmentManager()
                .findFragmentById(com.velviria.almanac.base.R.id.home);
        return shadowOf(fragment.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void pageAddressGetsTheChannelOnceAndAScheme() {
        String channel = "channel=" + app().getPackageName();
        // Worked case: "?x=1" ends up as "?x=1&channel=<package>", joined with "&" because a query
        // is already there.
        assertEquals("https://h.example/a?x=1&" + channel, loaded("https://h.example/a?x=1"));
        // channel=z is already present, so no second channel parameter is added.
        assertEquals("https://h.example/a?channel=z", loaded("https://h.example/a?channel=z"));
        // an address without a scheme gets one, and no channel
        assertEquals("http://www.h.example/b", loaded("www.h.example/b"));
        // no address: nothing to show
        Intent empty = new Intent(app(), WebBrowserActivity.class);
        // An intent with no "ext_data" extra leaves the activity finishing straight after setup.
        assertTrue(Robolectric.buildActivity(WebBrowserActivity.class, empty).setup().get().isFinishing());
    }

    /**
     * Menu action 6 must start the browser page with the sign-in address and the sign-in title
     * string in "ext_data_2".
     */
    @Test
    public void signInPageAddressCarriesDeviceVersionAndApp() {
        WebRouter.handleMenuAction(app(), 6, null, null);
        // The intent that WebRouter just started, as recorded by the shadow application.
        Intent open = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("ext_data");
        // The URL is passed as the assertion message, so a failure prints the address that was
        // built.
        assertTrue(url, url.startsWith("https://uc.credits-host.example/credits/duiba/signin?dt="));
        // Only the prefix, the trailing app id and the presence of a version parameter are
        // checked; the device and version values vary by host.
        assertTrue(url, url.endsWith("&id=" + app().getPackageName()) && url.contains("&v="));
        assertEquals(app().getString(R.string.alc_home_qiandao), open.getStringExtra("ext_data_2"));
    }

    /**
     * Times are epoch seconds. now-60..now+60 contains now and shows. A window that starts 60 s
     * from now does not show yet, and one that ended 60 s ago does not show any more.
     */
    @Test
    public void homeAdShowsOnlyInsideItsWindowAndOnce() {
        long now = System.currentTimeMillis() / 1000;
        HomeAdBean ad = HomeAdHelper.parseAd("{\"begin_time\":" + (now - 60) + ",\"expires_time\":" + (now + 60) + "}");
        assertTrue(HomeAdHelper.shouldShow(app(), ad));
        assertFalse(HomeAdHelper.shouldShow(app(), HomeAdHelper.parseAd("{\"begin_time\":" + (now + 60)
                + ",\"expires_time\":" + (now + 120) + "}")));
        assertFalse(HomeAdHelper.shouldShow(app(), HomeAdHelper.parseAd("{\"begin_time\":" + (now - 120)
                + ",\"expires_time\":" + (now - 60) + "}")));
        // Writing true under the ad's own key in the default preferences makes the same ad report
        // false even while it is inside its window.
        PreferenceHelper.getDefaultPrefs(app()).edit().putBoolean(ad.getKey(), true).commit();
        assertFalse(HomeAdHelper.shouldShow(app(), ad));
    }

    /**
     * Writes a real 40x60 PNG into the cache directory, so the splash ad has an image file that
     * decodes. The windows follow the home ad cases, and closed=true hides the ad even inside its
     * window.
     */
    @Test
    public void splashAdShowsOnlyInsideItsWindowAndWhileOpen() throws Exception {
        File picture = new File(app().getCacheDir(), "splash.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        long now = System.currentTimeMillis() / 1000;
        assertTrue(splashShows(picture, now - 60, now + 60, false));
        assertFalse(splashShows(picture, now + 60, now + 120, false));
        assertFalse(splashShows(picture, now - 120, now - 60, false));
        assertFalse(splashShows(picture, now - 60, now + 60, true));
    }

    /**
     * Fills the wrapper's ad bean, saves it as JSON through SplashAdCache, then builds
     * SplashActivity and reports whether the ad image view is visible once setup is done.
     */
    private static boolean splashShows(File picture, long begin, long expires, boolean closed) {
        SplashADWrapper wrapper = new SplashADWrapper();
        wrapper.mAdBean.path = picture.getPath();
        wrapper.mAdBean.beginTime = begin;
        wrapper.mAdBean.expiresTime = expires;
        wrapper.mAdBean.closed = closed;
        wrapper.mAdBean.showTime = 3;
        // The cache is written before the activity is built, because the visibility check runs
        // right after setup, with no idling in between.
        SplashAdCache.saveSplashData(app(), wrapper.toJson());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Visibility is read before the looper is drained, so it reflects the decision made during
        // setup.
        boolean shows = splash.findViewById(com.velviria.almanac.main.R.id.alc_splash_ad_iv).getVisibility() == View.VISIBLE;
        // the fades end here: one left running holds the animation library's static queue, and the next test's never ends
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // The result was captured before idling, so draining the fades cannot change it.
        return shows;
    }

    /**
     * The rate module comes from the application registry under "alc_key_back". It shows at most
     * once per day. Moving the stored first time back one day allows another showing. Checking the
     * no-tips box before dismissing stops any later showing.
     */
    @Test
    public void rateDialogShowsOnceADayUntilTheUserSaysNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialogHandler rate = (RateDialogHandler) AlmanacApplication.registryOf(app()).getModule(app(), "alc_key_back");
        rate.setActivity(activity);
        // onCreate is rerun after each preference change below, so the handler picks up the
        // shifted time.
        rate.onCreate(activity);
        assertTrue(rate.tryShow());
        // The dialog is dismissed first, so the false that follows comes from the same-day rule
        // and not from a dialog still being on screen.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(rate.tryShow());
        // a new day: once more
        SharedPreferences prefs = activity.getSharedPreferences("alc_back_file", 0);
        // 86400000 ms is 24 hours, which places the stored time on the day before.
        prefs.edit().putLong("alc_back_first", System.currentTimeMillis() - 86400000L).commit();
        rate.onCreate(activity);
        assertTrue(rate.tryShow());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.alc_pingfen_notips)).setChecked(true);
        // The box is checked before dismissing, so the choice is in place when the dialog closes.
        dialog.dismiss();
        prefs.edit().putLong("alc_back_first", System.currentTimeMillis() - 86400000L).commit();
        rate.onCreate(activity);
        // Although a day has passed, nothing shows once the no-tips box was set.
        assertFalse(rate.tryShow());
    }

    /**
     * The unlock helper comes from createSignPage. onFinish brings up its dialog with the praise
     * layout visible. Neither sharing (which fails, since no share app is installed) nor the
     * unlock button enables it or marks it bought. Returning after a while with no praise recorded
     * opens no result dialog.
     */
    @Test
    public void unlockDialogStaysLockedAndReturningRunsNoPraiseCheckBeforeAPraise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockDialogHelper helper = (UnlockDialogHelper) ((AlmanacApplication) app()).createSignPage(activity);
        helper.onCreate(activity);
        assertFalse(helper.isEnabled());
        // onFinish is what puts the unlock dialog on screen; it becomes the shadow's latest
        // dialog.
        helper.onFinish();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alc_pay_parise_layout).getVisibility());
        // sharing: no share app here, so it fails and the ads stay
        dialog.findViewById(R.id.alc_pay_share_weixin).performClick();
        assertFalse(helper.isEnabled());
        // the unlock button records the time of leaving; nothing is bought
        helper.onFinish();
        dialog.findViewById(R.id.alc_pay_unlock_btn).performClick();
        assertFalse(helper.isEnabled());
        assertFalse(UnlockDialogHelper.isBought(activity));

        // back after long away: the check runs only once praised, so no result dialog and no praise
        PraiseUnlockHandler praise = (PraiseUnlockHandler) AlmanacApplication.registryOf(app())
                .getModule(app(), "alc_key_pinglun_unlock");
        // Timestamp in epoch seconds, 10 s before now, so onResume sees time passed since the
        // recorded leave.
        praise.setTimestamp(System.currentTimeMillis() / 1000 - 10);
        helper.onResume(activity);
        // The latest dialog is still the same object, so onResume opened no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(AdHelper.isPraised(app()));
        assertFalse(helper.isEnabled());
    }
}
