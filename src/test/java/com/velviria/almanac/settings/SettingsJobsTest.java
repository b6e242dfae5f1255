/*
 * Robolectric tests that drive the settings page the way a user would. Each test opens
 * SettingActivity either through the home page's calendar-tab menu or from a plain intent. It then
 * taps rows or picks popup rows, and checks the saved preferences, the notifications, and the
 * services and activities that were started. The helpers keep no state of their own; they read
 * Robolectric's shadow application, whose queues of started activities and services empty as they
 * are read.
 */
package com.velviria.almanac.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.base.view.AlcSettingSwitchView;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.discovery.bean.topcard.TopUmengBean;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.settings.service.WXService;
import com.velviria.almanac.yunshi.AlmanacSettings;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The settings page, its popup and floating tip, and the setting service, as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** ARouter keeps its context and providers in statics: drop them, so each test's app sets up its own. */
    @BeforeClass
    public static void resetRouter() {
        TestSupport.resetRouter();
    }

    /**
     * The reset runs after every test as well as once before the class, because the router statics
     * outlive each test's application.
     */
    @After
    public void tearDown() {
        resetRouter();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when it is idled;
        // this runs everything queued so far before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: the calendar tab's menu, as the home page's bar opens it, and its settings item. */
    private static SettingActivity openFromCalendarMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher's home page, so the page is reached by the same intent the menu
        // item builds.
        HomeActivity home = TestSupport.launchHome();
        ((TabLayout) home.findViewById(com.velviria.almanac.main.R.id.alc_home_tabs)).getTabAt(1).select();
        // The tab change is idled through before the tools button is clicked, so any work the
        // selection posted has already run.
        idle();
        home.findViewById(com.velviria.almanac.main.R.id.alc_home_menu_tools).performClick();
        // The menu is taken as the last popup the app showed, and its child at index 3 as the
        // settings item, so reordering the menu's children breaks this helper.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(3).performClick();
        // The click's activity start is popped from the shadow's queue and checked by open, which
        // fails if it names another activity.
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static SettingActivity open(Intent intent) {
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the switches and texts are bound from the
        // preferences before any assertion reads them.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static boolean checked(SettingActivity page, int id) {
        // The cast assumes the id belongs to an AlcSettingSwitchView; any other view type throws
        // ClassCastException.
        return ((AlcSettingSwitchView) page.findViewById(id)).isChecked();
    }

    private static String text(SettingActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Picks a row of the popup that a settings row opens. */
    private static void choose(SettingActivity page, int row, int item) {
        page.findViewById(row).performClick();
        // The popup is the latest one the application showed, so the row click must be what opened
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        // The same number serves as the position and the id, and the popup being dismissed
        // afterwards confirms that the click was handled.
        list.performItemClick(null, item, item);
        assertFalse(popup.isShowing());
    }

    /** The start of service among the services started since the last look, or null. */
    private static Intent started(Class<?> service) {
        Intent found = null;
        Intent next;
        // Drains the whole queue and keeps the last match, so a later call sees only starts made
        // after this one. For example, with two holiday-service starts and one other queued, it
        // returns the second holiday start and leaves the queue empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        return found;
    }

    private static Notification shown(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null means that no notification with this id is posted, which is how the test checks
        // that one was cancelled.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void eachSwitchIsSavedReadBackAndStartsOrStopsWhatItDrives() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity page = openFromCalendarMenu();
        // a tap on a row's text toggles its switch
        page.findViewById(R.id.setting_fo_checkbox_tv).performClick();
        page.findViewById(R.id.setting_launch_yueli_checkbox).performClick();
        page.findViewById(R.id.setting_notify_notes_window).performClick();
        page.findViewById(R.id.setting_user_lite_checkbox).performClick();
        // Each tap flipped its default as asserted in the defaults test: the fo row from on to
        // off, home mode to 1 from an off switch, the notes window off, lite on.
        assertFalse(PreferenceHelper.isHuangliFo(app));
        assertEquals(1, PreferenceHelper.getHomeMode(app));
        // The fallback passed is true, so this passes only if the tap actually wrote false.
        assertFalse(PreferenceHelper.getBooleanPref(app, "notify_notes_window", true));
        assertTrue(PreferenceHelper.isLiteVersionOpen(app));

        // the week calendar in the status bar comes and goes with its switch
        page.findViewById(R.id.setting_local_notify_checkbox).performClick();
        // The switch is tapped twice, so both branches are covered: the first tap posts
        // notification 1021 and the second cancels it.
        assertNotNull(shown(1021));
        page.findViewById(R.id.setting_local_notify_checkbox).performClick();
        assertNull(shown(1021));
        // weather: the weather module is told to notify and to locate
        page.findViewById(R.id.setting_local_notify_weth_checkbox).performClick();
        assertTrue(PreferenceHelper.isShowLocalWeth(app));
        assertTrue(app.getSharedPreferences("alc_weather_settings", Context.MODE_PRIVATE)
                .getBoolean("notify_enabled", false));
        // push off reaches the push service through the settings' version module
        page.findViewById(R.id.setting_push_info_enable).performClick();
        assertFalse(PreferenceHelper.isNotifyPushInfoEnable(app));
        // The fallback is true, so only an explicit false written through the push-off path
        // passes.
        assertFalse(app.getSharedPreferences("push_core", Context.MODE_PRIVATE).getBoolean("enabled", true));
        // the festival reminder starts its service again
        page.findViewById(R.id.setting_local_holiday_checkbox).performClick();
        assertTrue(PreferenceHelper.getPreferenceBoolean(app, "notify_jeiri_jieqi"));
        // This also empties the started-services queue for any later checks.
        assertNotNull(started(PublicHolidayRemindService.class));

        // a new page shows what was saved
        SettingActivity again = open(new Intent(app, SettingActivity.class));
        assertFalse(checked(again, R.id.setting_fo_checkbox));
        assertTrue(checked(again, R.id.setting_launch_yueli_checkbox));
        assertFalse(checked(again, R.id.setting_notify_notes_window));
        assertTrue(checked(again, R.id.setting_local_notify_weth_checkbox));
        assertFalse(checked(again, R.id.setting_push_info_enable));
        assertTrue(checked(again, R.id.setting_local_holiday_checkbox));
    }

    @Test
    public void thePopupSavesEachChoiceAndLeavingRestartsTheAppOnlyWhenOneChanged() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity page = open(new Intent(app, SettingActivity.class));
        // Back with nothing changed finishes the page and starts no other activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        page = open(new Intent(app, SettingActivity.class));
        // Popup rows are chosen by position: first-day row 1, animation row 2, region row 1 and
        // language row 2.
        choose(page, R.id.setting_firstday_layout, 1);
        choose(page, R.id.setting_animation_layout, 2);
        choose(page, R.id.setting_region_layout, 1);
        choose(page, R.id.setting_language_layout, 2);
        // First-day row 1 is stored as Calendar.MONDAY, while the animation and region rows are
        // stored as the indexes that were picked.
        assertEquals(Calendar_MONDAY, PreferenceHelper.getWeekHead(app));
        assertEquals(2, PreferenceHelper.getAnimation(app));
        assertEquals(1, PreferenceHelper.getRegion(app));
        assertEquals("繁體中文", text(page, R.id.setting_language_textview));
        assertEquals("星期一", text(page, R.id.setting_firstday_textview));

        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Leaving after a change does its work through posted tasks, so idling runs it before the
        // checks.
        idle();
        // the texts turn to traditional characters, the app's settings follow, and it starts afresh
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        assertEquals(2, AlmanacSettings.language);
        assertEquals(1, AlmanacSettings.region);
        // The holiday reminder service is started again as part of the restart.
        assertNotNull(started(PublicHolidayRemindService.class));
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested by masking, so any other flags on the restart intent do not affect
        // the check.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theToolBarsUpButtonLeavesThePageAsBackDoes() {
        SettingActivity page = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        View up = null;
        // The up button is found by type, as the last ImageButton among the toolbar's children;
        // another ImageButton after it would be picked instead.
        for (int i = 0; i < page.getToolbar().getChildCount(); i++) {
            if (page.getToolbar().getChildAt(i) instanceof ImageButton) {
                up = page.getToolbar().getChildAt(i);
            }
        }
        assertNotNull("an up button", up);
        up.performClick();
        assertTrue(page.isFinishing());
        // The up button leaves the page the way an unchanged back does, with no restart.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * The constant is written with its full name because java.util.Calendar is not imported here.
     */
    private static final int Calendar_MONDAY = java.util.Calendar.MONDAY;

    @Test
    public void defaultsComeFromTheDefaultPreferenceFile() {
        // Nothing has been written to the preferences in this test, so every row shows its
        // starting value.
        SettingActivity page = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // items of alc_default_preference.xml
        assertTrue(checked(page, R.id.setting_international_checkbox));
        assertTrue(checked(page, R.id.setting_jieqi_checkbox));
        assertTrue(checked(page, R.id.setting_local_push_checkbox));
        assertFalse(checked(page, R.id.setting_local_notify_checkbox));
        assertFalse(checked(page, R.id.setting_local_notify_weth_checkbox));
        assertFalse(checked(page, R.id.setting_launch_yueli_checkbox));
        assertEquals("星期日", text(page, R.id.setting_firstday_textview));
        assertEquals("跟随系统", text(page, R.id.setting_language_textview));
        // keys the file lacks: the code's own defaults, else off
        assertTrue(checked(page, R.id.setting_push_info_enable));
        assertTrue(checked(page, R.id.setting_open_shake_checkbox));
        assertFalse(checked(page, R.id.setting_user_lite_checkbox));
        assertTrue(checked(page, R.id.setting_local_holiday_window));
        assertFalse(checked(page, R.id.setting_local_notify_1_15_checkbox));
    }

    @Test
    public void followingOnWeixinOpensItThenFloatsTheTipWhoseButtonsCopyTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a package and registers a launcher activity for it, so the click's lookup of a
        // launch intent resolves to LauncherUI.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        ResolveInfo entry = new ResolveInfo();
        entry.activityInfo = new ActivityInfo();
        entry.activityInfo.packageName = "com.tencent.mm";
        entry.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, entry);

        SettingActivity page = open(new Intent(app, SettingActivity.class));
        page.findViewById(R.id.setting_weixin_tv).performClick();
        // The first effect of the click is starting the installed app.
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
        // Advancing the clock 500 ms runs any start of WXService posted with a delay up to that
        // time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent start = started(WXService.class);

        // Only create() is run, with no start command, and the tip's view is attached by the time
        // it returns.
        ServiceController<WXService> tip = Robolectric.buildService(WXService.class, start).create();
        WXService service = tip.get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = windows.getViews();
        // The most recently added window view is taken to be the tip.
        View floating = shown.get(shown.size() - 1);
        assertTrue(floating.isAttachedToWindow());
        floating.findViewById(R.id.weixin_float_dlg_btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("exampleaccount", clipboard.getText().toString());
        // The copy button both fills the clipboard and makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        tip.destroy();
        // Destroying the service removes the tip's view from the window manager.
        assertFalse(windows.getViews().contains(floating));
    }

    @Test
    public void aCardsOfferIsShownAsAMessageAndTheNextStartTakesItBack() {
        Application app = RuntimeEnvironment.getApplication();
        // A card offer is built with a title, no second value and the number 105, and its link is
        // set in content.
        TopUmengBean offer = new TopUmengBean("推荐应用", null, 105);
        offer.content = "https://market.example/app";
        // Passing true makes the click post a notification instead of opening the link.
        offer.onClick(app, true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes that the offer's notification is the only active one.
        Notification message = nm.getActiveNotifications()[0].getNotification();
        assertEquals("推荐应用", message.extras.getString(Notification.EXTRA_TITLE));
        Intent link = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A prefix match lets anything be appended to the link.
        assertTrue(link.getDataString().startsWith("https://market.example/app"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Launching the splash page cancels the offer's notification.
        assertEquals(0, nm.getActiveNotifications().length);
    }
}
