/*
 * Runs the web page, the voice page and the mall as a user reaches them from the app's screens. It
 * checks the intents they start, the views they show and what the page's JavaScript bridge does.
 * Static helpers build the home page at a given day, walk from the launcher page to home and write
 * the online settings file. Before each test the router is set up again for the current
 * application, and after each test the settings property is cleared. Only the mall test starts
 * MakerServer, and it stops the server in a finally block.
 */
package com.velviria.almanac.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.RouteBuilder;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.HuangLiFragment;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.flipview.FlipView;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.base.web.browser.WebBrowserActivity;
import com.velviria.almanac.base.web.browser.WebBrowserFragment;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jalranix.sdk.android.TtgMainActivity;
import stubserver.MakerServer;

import oms.mmc.app.almanac.countdown_day.version.ui.TodayVoiceActivity;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebPayVersionManager;

/** The web module's jobs, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * The application Robolectric made for the current test, read afresh on each call.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the next activity the application was asked to start, or null when none
     * is queued.
     */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The home page on the almanac tab at a day, and the day view its flip page shows. */
    static View almanacDay(int year, int month, int day) {
        // The month arrives 1-based and the hour is set to 9. The time in milliseconds goes to
        // HomeActivity as ext_data and picks the day shown.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 9, 0);
        Intent intent = new Intent(app(), HomeActivity.class).putExtra("ext_data", c.getTimeInMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        // The almanac tab is found by its fragment tag. The flip view's selected page is the
        // container of the day shown.
        HuangLiFragment tab = (HuangLiFragment) home.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
        HuangliContainerView container = (HuangliContainerView) ((FlipView) tab.getCurrentFragment().getView()
                .findViewById(R.id.almanac_controller)).getSelectedView();
        // Of the container's two day views, the red one is returned when it is visible, otherwise
        // the green one.
        return container.getRedAlmanacView().getVisibility() == View.VISIBLE
                ? container.getRedAlmanacView() : container.getGreenAlmanacView();
    }

    @Test
    public void solarTermLinkOpensTheWebPageAndItsBridgeActs() throws Exception {
        // 立春: the day view's solar term opens its page in the web page
        almanacDay(2024, 2, 4).findViewById(R.id.alc_home_hl_top_fes_jieqi_text).performClick();
        Intent open = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        // The click starts exactly one activity.
        assertNull(nextStarted());
        String url = open.getStringExtra("ext_data");
        assertTrue(url, url.startsWith("http"));
        // The page title travels in ext_data_2 and the url in ext_data.
        assertEquals("立春", open.getStringExtra("ext_data_2"));

        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        assertEquals("立春", page.getTitle().toString());
        // The browser fragment sits in the container whose id is home, from the base module's
        // resources.
        WebBrowserFragment fragment = (WebBrowserFragment) page.getSupportFragmentManager()
                .findFragmentById(com.velviria.almanac.base.R.id.home);
        WebView web = fragment.getWebView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded url is the one passed, with a channel parameter equal to the package name at
        // its end.
        assertTrue(loaded, loaded.startsWith(url) && loaded.endsWith("channel=" + app().getPackageName()));

        // The bridge object is found under the name lingjiWebApp, and its methods are called
        // directly, as the page's script would call them.
        MMCJsCallJava js = (MMCJsCallJava) shadowOf(web).getJavascriptInterface("lingjiWebApp");
        // goto 3: the calendar tab
        js.MMCGoto("{\"controller\":3}", null);
        idle();
        Intent go = nextStarted();
        assertEquals(HomeActivity.class.getName(), go.getComponent().getClassName());
        // The home intent names the tab to show under action_tab_type.
        assertEquals("key_calendar_fragment", go.getStringExtra("action_tab_type"));
        // copy
        ((WebJavascript) js).MMCCopy("{\"title\":\"立春快乐\"}");
        idle();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("立春快乐", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // share by sms: no share app here, so it ends cancelled
        js.MMCShare("{\"type\":2,\"title\":\"立春\",\"description\":\"春来了\",\"shareLink\":\"" + url + "\"}", null);
        idle();
        assertEquals(app().getString(R.string.alc_share_cancel), ShadowToast.getTextOfLatestToast());
        // share a link whose thumbnail can't be had: it goes without it, and ends cancelled as well
        final int toasts = ShadowToast.shownToastCount();
        js.MMCShare("{\"type\":0,\"title\":\"立春\",\"thumb\":\"http://127.0.0.1:1/thumb.png\",\"shareLink\":\"" + url + "\"}", null);
        TestSupport.await("shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals(app().getString(R.string.alc_share_cancel), ShadowToast.getTextOfLatestToast());
        // pay: the pay screen opens for a result, and it answers unpaid
        js.MMCPay("{\"order\":1}", null);
        idle();
        // The pay screen is started from the page for a result, with
        // WebPayVersionManager.REQUEST_PAY as its request code.
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MMCPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(WebPayVersionManager.REQUEST_PAY, pay.requestCode);
    }

    @Test
    public void todayVoiceOpensFromTheAlmanacPageAndReadsTheDay() {
        Calendar today = Calendar.getInstance();
        almanacDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
                .findViewById(R.id.alc_huangli_top_layout).performClick();
        Intent open = nextStarted();
        assertEquals(TodayVoiceActivity.class.getName(), open.getComponent().getClassName());
        // The voice page is opened with true under ext_data_1.
        assertTrue(open.getBooleanExtra("ext_data_1", false));

        TodayVoiceActivity voice = Robolectric.buildActivity(TodayVoiceActivity.class, open).setup().get();
        String text = ((TextView) voice.findViewById(oms.mmc.app.almanac.countdown_day.R.id.alc_voice_text)).getText().toString();
        // Year, month and day are written unpadded, e.g. 今天是2024年2月4日. The 宜 and 忌 lists appear
        // without their # separators.
        assertTrue(text, text.startsWith("今天是" + today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
                + today.get(Calendar.DAY_OF_MONTH) + "日"));
        assertTrue(text, text.contains("宜：") && text.contains("忌：") && !text.contains("#"));
        // reading started at once; when the text is read the button plays again
        Button play = (Button) voice.findViewById(oms.mmc.app.almanac.countdown_day.R.id.alc_voice_play);
        assertEquals(voice.getString(oms.mmc.app.almanac.countdown_day.R.string.alc_voice_stop), play.getText().toString());
        // Moving the looper clock a minute on lets the reading finish, after which the button
        // shows play again.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(voice.getString(oms.mmc.app.almanac.countdown_day.R.string.alc_voice_play), play.getText().toString());
    }

    /** The app from its launcher page to the home page it opens. */
    public static HomeActivity startApp() {
        // The launch intent the package manager gives for the app's own package, as the launcher
        // would send it.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Focus is given to the splash window by hand. Running two seconds of the main looper's
        // clock then lets the splash's queued start of home happen before nextStarted() reads it.
        splash.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup().get();
    }

    /** Writes the online-config stand-in's settings file. */
    public static void onlineConfig(String json) throws Exception {
        // A temp file, deleted when the JVM exits, holds the JSON as UTF-8. Its path goes into the
        // system property named by OnlineConfigAgent.PROPERTY.
        File file = File.createTempFile("online_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(OnlineConfigAgent.PROPERTY, file.getPath());
    }

    /** ARouter keeps the first test's app in statics: each test's app sets it up again, as the app's start does. */
    @Before
    public void routerForThisApp() {
        TestSupport.resetRouter();
        // Init and route registration follow resetRouter in this order, so the router is built for
        // the current application with the app's routes.
        ARouter.init(app());
        RouteBuilder.registerRouteGroups();
    }

    @After
    public void clearSettings() {
        // Clearing the property after each test keeps one test's settings from reaching the next.
        System.clearProperty(OnlineConfigAgent.PROPERTY);
    }

    @Test
    public void mallOpensFromTheHomeMenuWithShelvesFromItsServer() throws Exception {
        // The server is started here only and stopped in finally, so it goes down even when an
        // assertion fails.
        MakerServer.start(0);
        try {
            // A wnl_nav_liebao entry with status 1 is what makes the mall item of the home menu
            // visible.
            onlineConfig("{\"wnl_nav_liebao\": {\"image\": \"https://static.almanac.example/nav/liebao.png\", \"status\": 1}}");
            HomeActivity home = startApp();
            idle();
            MenuItem mall = home.getToolbar().getMenu().findItem(com.velviria.almanac.main.R.id.alc_home_menu_liebao);
            assertTrue(mall.isVisible());
            home.onOptionsItemSelected(mall);
            Intent open = nextStarted();
            assertEquals(TtgMainActivity.class.getName(), open.getComponent().getClassName());

            ActivityController<TtgMainActivity> page = Robolectric.buildActivity(TtgMainActivity.class, open).setup();
            ViewGroup content = (ViewGroup) page.get().findViewById(android.R.id.content);
            // The shelf list is the second child of the first child in the content frame.
            final ListView shelves = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
            TestSupport.await("the shelves", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The adapter is awaited until it holds the four shelves filled from the
                    // server's answer, the first being 居家日用.
                    return shelves.getAdapter().getCount() == 4;
                }
            });
            assertEquals("居家日用", shelves.getAdapter().getItem(0));
        } finally {
            MakerServer.stop();
        }
    }
}
