package com.velviria.almanac.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.api.WeatherCityRepository;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.push.core.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Push messages and deep links from the app's start: the push service's action handler
 * (PushActionHandler, set at start) with its url, dial, market and module actions, PushRouter's
 * route table, the tags the start gives the push service, and the manifest's VIEW filter on the
 * home page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;
    private ActivityController<HomeActivity> home;

    @BeforeClass
    public static void resetRouter() {
        TestSupport.resetRouter();
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start itself opened
        }
    }

    @After
    public void tearDown() {
        resetRouter();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push message opened by the user: its action as the push service hands it on. */
    private Intent opened(String type, String content) throws Exception {
        JSONObject action = new JSONObject().put("type", type);
        if (content != null) {
            action.put("content", content);
        }
        PushManager.getInstance().onMessage(app, action.toString());
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent module(int id, String extra) throws Exception {
        return opened("module", new JSONObject().put("id", id).put("extra", extra).toString());
    }

    private static void assertOpens(String type, Intent started) {
        assertEquals(type, started.getComponent().getClassName());
    }

    @Test
    public void eachRouteIdOpensItsScreen() throws Exception {
        String home = HomeActivity.class.getName();
        Intent almanac = module(0, "1");
        assertOpens(home, almanac);
        assertEquals("key_ALMANAC_FRAGMENT", almanac.getStringExtra("action_tab_type"));
        assertEquals(1, almanac.getIntExtra("ext_data_2", 0));
        assertEquals("key_calendar_fragment", module(1, "").getStringExtra("action_tab_type"));
        Intent notes = module(2, "3");
        assertEquals("key_note_fragment", notes.getStringExtra("action_tab_type"));
        assertEquals("key_note_festival_fragment", notes.getStringExtra("action_note_tab_type"));
        assertEquals("key_discover_fragment", module(3, "").getStringExtra("action_tab_type"));
        assertOpens("com.velviria.almanac.almanac.zeri.ZeRiMainActivity", module(4, ""));
        assertOpens("oms.mmc.app.almanac.countdown_day.version.ui.TodayVoiceActivity", module(6, ""));
        Intent card = module(8, "");
        assertOpens("com.velviria.almanac.almanac.cesuan.activity.TabCardDetailActivity", card);
        assertEquals(1, card.getIntExtra("ext_data_2", -1));
        // the fortune card once its contact is kept (the fortune setup page is no route yet)
        YunshiStorage.setContacts(app, "{\"name\":\"a\"}");
        assertOpens("com.velviria.almanac.base.web.browser.WebBrowserActivity", module(9, ""));
        Intent signIn = module(11, "");
        assertOpens("com.velviria.almanac.base.web.browser.WebBrowserActivity", signIn);
        assertTrue(signIn.getStringExtra("ext_data").contains("/credits/duiba/signin"));
        // the weather: the city choice while there is no city, then its weather
        assertOpens("com.velviria.almanac.weather.activity.CityChoiceActivity", module(12, ""));
        CityInfo city = new CityInfo();
        city.cityId = "101010100";
        city.city = "北京";
        WeatherCityRepository.addCity(app, city);
        assertOpens("com.velviria.almanac.weather.activity.WeatherDetailActivity", module(12, ""));
        Intent column = module(13, "102");
        assertOpens("com.velviria.almanac.habit.subdetail.SubscriberDetailActivity", column);
        assertEquals("102", column.getStringExtra("ext_data"));
        assertOpens("cn.jalranix.sdk.android.TtgMainActivity", module(14, ""));
        assertNull(module(15, ""));
        assertTrue(PreferenceHelper.isShowLocalWeth(app));

        // an unknown id and a payload that is no JSON open nothing
        assertNull(module(99, "1"));
        assertNull(opened("module", "{\"id\":1,"));
        assertNull(opened("module", null));
    }

    @Test
    public void urlDialAndMarketActions() throws Exception {
        // a link no other app takes opens in the app's web page, with the common parameters
        Intent page = opened("url", "https://www.example.com/a");
        assertOpens("com.velviria.almanac.base.web.browser.WebBrowserActivity", page);
        assertTrue(page.getStringExtra("ext_data").startsWith("https://www.example.com/a?version="));
        // one an installed app takes goes to it
        ResolveInfo shop = new ResolveInfo();
        shop.activityInfo = new android.content.pm.ActivityInfo();
        shop.activityInfo.packageName = "com.example.shop";
        shop.activityInfo.name = "com.example.shop.Main";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example.com/item"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, shop);
        Intent view = opened("url", "https://shop.example.com/item");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example.com/item", view.getDataString());

        Intent dial = opened("dial", "10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertEquals("market://details?id=" + app.getPackageName(), opened("market", null).getDataString());
        assertEquals("market://details?id=com.example.game", opened("market", "com.example.game").getDataString());

        // a message that is no JSON is dropped
        PushManager.getInstance().onMessage(app, "not json");
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDeepLinkOpensTheSameScreens() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.app.example/open/module?id=2&extra=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(HomeActivity.class.getName(), takers.get(0).activityInfo.name);

        // the home page opened by the link, and the running one given a link
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        idle();
        assertEquals("key_note_festival_fragment", shadowOf(app).getNextStartedActivity().getStringExtra("action_note_tab_type"));
        home.newIntent(new Intent(link).setData(Uri.parse("https://m.app.example/a/b/module?id=1")));
        idle();
        assertEquals("key_calendar_fragment", shadowOf(app).getNextStartedActivity().getStringExtra("action_tab_type"));

        // another host or another last segment is no link of the app's
        home.newIntent(new Intent(link).setData(Uri.parse("https://other.example/module?id=1")));
        home.newIntent(new Intent(link).setData(Uri.parse("https://m.app.example/modules?id=1")));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theStartTagsThePushServiceWithTheCountryAndThePushSwitch() {
        HashSet<String> tags = new HashSet<String>(app.getSharedPreferences("push_core", 0).getStringSet("tags", null));
        assertEquals(new HashSet<String>(Arrays.asList("CN", "open_push_notify")), tags);
    }
}
