/*
 * Hosts five tab fragments in one container and swaps them by hiding and showing them, keyed by
 * the tag strings in TABS, whose order gives each tab's index. Every tab owns a tool bar view kept
 * in viewCache. showTab puts the current tab's view into the tool bar and rebuilds the menu, whose
 * items depend on currentTab and on flags set by EventBus events. The selected date lives in the
 * base activity: intents, the calendar tab's picks and setCalendar change it and push it to the
 * almanac fragment. onCreate also starts app-wide work and wires the user broadcasts, which
 * onDestroy undoes.
 */
package com.velviria.almanac.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.dialog.RateDialogHandler;
import com.velviria.almanac.base.dialog.UnlockHelper;
import com.velviria.almanac.base.page.BaseDatePage;
import com.velviria.almanac.base.push.DeepLinkHandler;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.main.data.HomeAdBean;
import com.velviria.almanac.main.data.HomeAdHelper;
import com.velviria.almanac.main.data.NavAdItem;
import com.velviria.almanac.main.helper.MainHelper;
import com.velviria.almanac.main.splash.service.SplashADService;
import com.velviria.almanac.modelnterface.module.calendar.listener.DateSelectListener;
import com.velviria.almanac.navigation.calendar.CalendarFragmentBridge;
import com.velviria.almanac.navigation.daily.DailyRouter;
import com.velviria.almanac.navigation.discover.DiscoverFragmentBridge;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.navigation.home.HomeBridge;
import com.velviria.almanac.navigation.liebao.LiebaoRouter;
import com.velviria.almanac.route.FragmentBridge;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.router.user.UserRouter;
import com.velviria.almanac.thirdlibrary.EventBusManager;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;
import com.velviria.almanac.thirdlibrary.busevent.IndexEvent;
import com.velviria.almanac.thirdlibrary.busevent.ToolBarTopItem;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.storage.BitmapCache;
import com.velviria.almanac.web.ServiceBridge;
import com.velviria.almanac.web.WebRouter;

import java.util.Calendar;

/**
 * The home page: five tabs (almanac, calendar, notes, discovery, daily card), each the fragment its
 * module's provider makes, under a tool bar; the date they show; the back key's rate dialog; and the
 * start-up work of the app (reminders, update check, module set-up, ads).
 */
@Route(path = "/home/act/main")
public class HomeActivity extends AlcBaseDateActivity implements TabLayout.OnTabSelectedListener,
        DateSelectListener {

    /**
     * Each key is the fragment tag of its tab, and also the value an intent's "action_tab_type"
     * extra may carry to open that tab.
     */
    public static final String TAB_ALMANAC = "key_ALMANAC_FRAGMENT";
    public static final String TAB_CALENDAR = "key_calendar_fragment";
    public static final String TAB_NOTE = "key_note_fragment";
    public static final String TAB_DISCOVER = "key_discover_fragment";
    public static final String TAB_DAILY = "key_daily_fragment";

    /**
     * The order here is the tab index used everywhere: 0 almanac, 1 calendar, 2 note, 3 discovery,
     * 4 daily. TAB_TITLES must stay parallel to it.
     */
    private static final String[] TABS = {TAB_ALMANAC, TAB_CALENDAR, TAB_NOTE, TAB_DISCOVER, TAB_DAILY};
    private static final int[] TAB_TITLES = {R.string.alc_home_tab_almanac, R.string.alc_home_tab_calendar,
            R.string.alc_home_tab_note, R.string.alc_home_tab_discover, R.string.alc_home_tab_daily};

    private TabLayout tabLayout;
    /**
     * -1 means no tab has been shown yet, so the first showTab call neither returns early nor
     * hides a fragment.
     */
    private int currentTab = -1;
    /** Each tab's tool bar view; the discovery tab's (3) holds the message count. */
    private final SparseArray<View> viewCache = new SparseArray<>();
    private RateDialogHandler backHandler;
    private UnlockHelper unlockHelper;
    /**
     * The mall entry loaded by initNavAds; onCreateOptionsMenu shows its menu item only when it is
     * non-null and enabled.
     */
    private NavAdItem liebaoNav;
    /**
     * Set by ToolBarTopItem events with index 1 from the note tab. They decide whether its add
     * item shows and whether its current page is the subscriptions one.
     */
    private boolean noteAddVisible;
    private boolean subscriberShown;
    /**
     * Set by ToolBarTopItem index 0: true while the calendar tab's day is not today, which makes
     * the today item show on tab 1.
     */
    private boolean notToday;
    /** The user module's login, logout and profile broadcasts, handled as an intent of that action. */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBridge.handleIntent(HomeActivity.this, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_home);
        EventBusManager.getInstance().register(this);

        // The date is set before the tabs are built, because bindDateView and createTabFragment
        // read it.
        setSelectedDate(MainHelper.resolveCalendar(null, getIntent()));
        tabLayout = (TabLayout) findViewById(R.id.alc_home_tabs);
        for (int i = 0; i < TABS.length; i++) {
            // Tabs are added unselected, and the listener is attached only after the loop, so
            // building them opens no fragment.
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]).setTag(TABS[i]), false);
            View bar = LayoutInflater.from(this).inflate(R.layout.alc_home_toolbar_title, toolbar, false);
            ((TextView) bar.findViewById(R.id.alc_toolbar_title)).setText(TAB_TITLES[i]);
            // the almanac tab's bar shows its page's date; a tap there picks another
            bar.findViewById(R.id.alc_home_toolbar_huangli_layout).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            bar.findViewById(R.id.alc_tooblar_zeri_title).setVisibility(View.GONE); // the tab's title stands beside it
            bindDateView(bar);
            // Cached by index and not attached here; showTab adds the shown tab's bar to the tool
            // bar.
            viewCache.put(i, bar);
        }
        tabLayout.addOnTabSelectedListener(this);
        // Index 3 is the discovery tab, whose bar holds the message entry.
        viewCache.get(3).findViewById(R.id.alc_toolbar_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRouter.openUserMessage(HomeActivity.this);
            }
        });
        IntentFilter userActions = new IntentFilter();
        for (String action : new String[]{UserHelper.getDefaultUserKey(), UserHelper.getDefaultUserSecret(),
                UserHelper.getDefaultUserToken()}) {
            // Only non-empty values become actions; the receiver hands each matching broadcast to
            // HomeBridge.
            if (!TextUtils.isEmpty(action)) {
                userActions.addAction(action);
            }
        }
        registerReceiver(userReceiver, userActions);
        // An absent or unknown tab key opens the almanac tab, because tabIndex falls back to 0.
        showTab(tabIndex(getIntent().getStringExtra("action_tab_type")));

        // The back handler is set up here, before onResume, onPause and onBackAction use it.
        backHandler = (RateDialogHandler) getVersionManager().getVersion(this, "alc_key_back");
        backHandler.setActivity(this);
        backHandler.initialize(this);
        AlmanacApplication app = (AlmanacApplication) getApplication();
        // The unlock helper comes from the application and follows this activity's lifecycle:
        // onCreate here, then onResume, onPause, and release in onDestroy.
        unlockHelper = app.createHomePage(this);
        unlockHelper.onCreate(this);
        app.setupReminders();
        app.checkUpdate();
        app.onStartupDone();
        ServiceBridge.initModuleWithContext(getApplicationContext());
        ServiceBridge.initModule();
        startService(new Intent(this, SplashADService.class));
        HomeAdHelper.loadHomeAd(this);
        initNavAds();

        // The launching intent is handled last, once the tabs, the receiver and the modules exist.
        HomeBridge.handleIntent(this, getIntent());
        DeepLinkHandler.handleIntent(this, getIntent());
        MainHelper.refreshMessageCount(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent matters because createTabFragment later reads its extras for tabs
        // not yet created.
        setIntent(intent);
        if (intent.hasExtra("ext_data")) {
            // Only an intent with "ext_data" moves the date, resolved against the current
            // selection.
            setCalendar(MainHelper.resolveCalendar(getSelectedDate(), intent));
        }
        if (intent.hasExtra("action_tab_type")) {
            showTab(tabIndex(intent.getStringExtra("action_tab_type")));
        }
        HomeBridge.handleIntent(this, intent);
        DeepLinkHandler.handleIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        backHandler.onResume(this);
        unlockHelper.onResume(this);
        // Both the dot on every bar and the message count are read again from preferences on each
        // resume.
        updateMoreRedDot();
        // the count as the messages page left it
        initMessageView(viewCache.get(3).findViewById(R.id.alc_toolbar_message));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the daily card uploads the likes given on it
        Fragment daily = getSupportFragmentManager().findFragmentByTag(TAB_DAILY);
        if (daily != null) {
            DailyRouter.setMainFragment(daily);
        }
        backHandler.onPause(this);
        unlockHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations; the receiver has to be unregistered here, or the
        // destroyed activity stays registered.
        EventBusManager.getInstance().unregister(this);
        unregisterReceiver(userReceiver);
        unlockHelper.release();
        MainHelper.clearHomeState(this);
        SplashADService.stopIfNotDownloading(this);
        super.onDestroy();
    }

    /** Back asks for a rating once a day, unless the user said no more; otherwise it leaves. */
    @Override
    public void onBackAction() {
        // tryShow returning false means no dialog was shown, so back falls through to the base
        // behaviour.
        if (!backHandler.tryShow()) {
            super.onBackAction();
        }
    }

    /**
     * Linear search of TABS. A null or unknown key matches nothing and gives 0, the almanac tab;
     * for example, "key_note_fragment" gives 2.
     */
    private static int tabIndex(String key) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(key)) {
                return i;
            }
        }
        return 0;
    }

    private void showTab(int index) {
        // Selecting a tab calls onTabSelected, which calls this method again; this early return
        // ends that loop.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentTab >= 0) {
            // The previously shown fragment is hidden, not removed, so each tab keeps its state.
            Fragment shown = fm.findFragmentByTag(TABS[currentTab]);
            if (shown != null) {
                ft.hide(shown);
            }
        }
        Fragment fragment = fm.findFragmentByTag(TABS[index]);
        // A tab's fragment is created once, on its first showing, and found by its tag afterwards.
        if (fragment == null) {
            ft.add(R.id.alc_home_container, createTabFragment(index), TABS[index]);
        } else {
            ft.show(fragment);
        }
        // Committed at once, so the tag lookups below and on the next call already see it, and
        // without failing if the state has already been saved.
        ft.commitNowAllowingStateLoss();
        // A newly created fragment got the date at creation; only an existing one needs the date
        // pushed to it.
        if (index == 0 && fragment != null) {
            // the day picked on another tab
            FragmentBridge.setFragmentCalendar(fragment, getSelectedDate());
        } else if (index == 1 && fragment != null) {
            // The calendar tab receives a copy, so changes it makes to its Calendar do not alter
            // the selected date.
            CalendarFragmentBridge.setFragmentDate(fragment, (Calendar) getSelectedDate().clone());
        }
        // currentTab is set before tab.select, so the re-entrant showTab call returns early. It is
        // also set before the menu is rebuilt, since the menu's visibility reads it.
        currentTab = index;
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        // the tab's own bar view goes; the menu items stay
        for (int i = 0; i < viewCache.size(); i++) {
            // Removing every cached bar first leaves only one bar in the tool bar at a time.
            toolbar.removeView(viewCache.valueAt(i));
        }
        View bar = viewCache.get(index);
        if (bar.getParent() == null) {
            toolbar.addView(bar);
        }
        // Rebuilds the menu so that onCreateOptionsMenu applies the new tab's visibility rules.
        invalidateOptionsMenu();
    }

    /**
     * The fragment of a tab, from its module's provider; a module not in the build gives an empty
     * tab.
     */
    private Fragment createTabFragment(int index) {
        // Extras come from the latest intent, so a tab created later uses the intent current at
        // that time.
        Intent intent = getIntent();
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = FragmentBridge.createFragment(getSelectedDate().getTimeInMillis(),
                        intent.getIntExtra("ext_data_2", 0));
                break;
            case 1:
                // -1 when the intent carries no card type.
                fragment = CalendarFragmentBridge.createFragment(getSelectedDate().getTimeInMillis(),
                        intent.getIntExtra("alc_card_type", -1));
                break;
            case 2:
                fragment = NoteHelper.newFragment();
                break;
            case 4:
                fragment = DailyRouter.getMainFragment();
                break;
            // Index 3, and any other index, falls to the discovery fragment.
            default:
                fragment = DiscoverFragmentBridge.createFragment();
                break;
        }
        // Even a plain Fragment is added under the tab's tag, so later lookups find it and the tab
        // is not created again.
        return fragment == null ? new Fragment() : fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /** The date the tabs show; the almanac tab moves to it. */
    public void setCalendar(Calendar calendar) {
        // Only the almanac fragment is updated now; the calendar tab gets the date when showTab
        // next shows it.
        setSelectedDate(calendar);
        Fragment almanac = getSupportFragmentManager().findFragmentByTag(TAB_ALMANAC);
        if (almanac != null) {
            FragmentBridge.setFragmentCalendar(almanac, calendar);
        }
    }

    /** A date picked in the calendar tab becomes the date of the tabs. */
    @Override
    public void onDateSelected(Calendar calendar) {
        setCalendar(calendar);
    }

    public Calendar getCalendar() {
        return getSelectedDate();
    }

    /** The date page of the shown tab: the almanac tab's day page or the calendar tab. */
    @Override
    protected BaseDatePage findHomeFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Tabs 2 to 4 always give null. For tab 0 (or -1) it returns the first BaseDatePage
            // not tagged as the calendar tab; for tab 1, only the one tagged TAB_CALENDAR, since
            // the tag test must equal currentTab == 1.
            if (currentTab < 2 && fragment instanceof BaseDatePage && TAB_CALENDAR.equals(fragment.getTag()) == (currentTab == 1)) {
                return (BaseDatePage) fragment;
            }
        }
        return null;
    }

    /** The almanac tab's bar shows the page's month and weekday, as the day page's bar does. */
    @Override
    public void showCalendarDate(Calendar calendar) {
        // The almanac tab's bar is written whichever tab is shown. Calendar.MONTH counts from 0,
        // hence the +1 (May is 4, shown as 5). DAY_OF_WEEK runs from 1 (Sunday) to 7, so
        // subtracting 1 indexes the week array from 0.
        View bar = viewCache.get(0);
        ((TextView) bar.findViewById(R.id.alc_calendar_toobar_date_text)).setText(getString(R.string.alc_yueli_title,
                String.valueOf(calendar.get(Calendar.YEAR)), DateUtils.formatMonth(calendar.get(Calendar.MONTH) + 1)));
        ((TextView) bar.findViewById(R.id.alc_calendar_toobar_week_text)).setText(
                getStringArray(this, R.array.almanac_week_cn)[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    public void showCalendarWithTag(Calendar calendar, String tabKey) {
        // The date is set before switching, so showTab pushes it to an existing almanac or
        // calendar fragment, or a new one is created with it.
        setCalendar(calendar);
        showTab(tabIndex(tabKey));
    }

    /**
     * Hands out the field itself, so callers reach the same bar views that showTab attaches.
     */
    public SparseArray<View> getViewCache() {
        return viewCache;
    }

    /** The dot on the tool bar while there are unread messages. */
    public void updateMoreRedDot() {
        // One preference read decides the dot for every cached bar, so all tabs agree.
        int visibility = PreferenceHelper.hasUnreadMessages(this) ? View.VISIBLE : View.GONE;
        for (int i = 0; i < viewCache.size(); i++) {
            viewCache.valueAt(i).findViewById(R.id.alc_toolbar_more_dot).setVisibility(visibility);
        }
    }

    /** The message entry: the count of unconfirmed messages, shown while there are any. */
    public void initMessageView(View messageView) {
        int count = PreferenceHelper.getUnConfirmCount(this);
        TextView text = (TextView) messageView;
        // The text is set even when the count is 0; in that case the view is hidden.
        text.setText(getString(R.string.alc_home_messages, count));
        text.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshMenus() {
        invalidateOptionsMenu();
    }

    /** The mall entry in the tool bar and the lottery button, when the online config has them. */
    private void initNavAds() {
        // Kept in a field, because onCreateOptionsMenu reads it on each rebuild.
        liebaoNav = NavAdItem.loadWnlNav(this);
        final NavAdItem lottery = NavAdItem.loadHlNav(this);
        // Without an enabled lottery item, the button is left as the layout has it.
        if (lottery != null && lottery.isEnabled()) {
            ImageButton button = (ImageButton) findViewById(R.id.alc_home_choujiang);
            button.setVisibility(View.VISIBLE);
            MainHelper.loadButtonImage(this, button, lottery);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiebaoRouter.openMall(HomeActivity.this);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_home_menu, menu);
        // the day page's share item (its voice item stays off)
        getMenuInflater().inflate(R.menu.alc_date_huangli_closed, menu);
        menu.findItem(R.id.alc_menu_voice).setVisible(false);
        // The visibility rules below read currentTab and the event flags; showTab and the event
        // handlers call invalidateOptionsMenu so that this runs again.
        menu.findItem(R.id.alc_menu_add).setVisible(currentTab == 0);
        // && binds tighter than ||, so tab 0 always shows today and tab 1 only while notToday. For
        // example, tab 1 with notToday false hides it.
        menu.findItem(R.id.alc_home_menu_today).setVisible(currentTab == 0 || currentTab == 1 && notToday);
        menu.findItem(R.id.alc_home_menu_tools).setVisible(currentTab == 1);
        // Both note items need tab 2 and the flags from the last ToolBarTopItem with index 1.
        menu.findItem(R.id.alc_home_menu_submanage).setVisible(subscriberShown && currentTab == 2);
        menu.findItem(R.id.alc_menu_note_add).setVisible(noteAddVisible && currentTab == 2);
        MenuItem user = menu.findItem(R.id.alc_home_menu_user);
        user.setVisible(ServiceGate.isServiceAvailable("/user/service/main"));
        user.setTitle(UserHelper.isLoggedIn(this) ? UserHelper.getUserNickname(this) : getString(R.string.alc_home_login));
        MenuItem liebao = menu.findItem(R.id.alc_home_menu_liebao);
        // When the mall entry is missing or disabled, the item keeps the visibility the menu
        // resource gives it.
        if (liebaoNav != null && liebaoNav.isEnabled()) {
            liebao.setVisible(true);
            MainHelper.loadMenuIcon(this, liebao, liebaoNav);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_home_menu_liebao) {
            LiebaoRouter.openMall(this);
            return true;
        }
        if (item.getItemId() == R.id.alc_home_menu_user) {
            // signed in: the user centre; else the login screen
            if (UserHelper.isLoggedIn(this)) {
                UserRouter.openUserMain(this);
            } else {
                UserHelper.clearUserSession(this);
            }
            return true;
        }
        if (item.getItemId() == R.id.alc_home_menu_today) {
            onTodayClick();
            return true;
        }
        if (item.getItemId() == R.id.alc_menu_add) {
            // The add item shows only on tab 0, so this finds the almanac tab's BaseDatePage and
            // shares its day; nothing happens if there is none.
            BaseDatePage page = findHomeFragment();
            if (page != null) {
                page.shareToday();
            }
            return true;
        }
        if (item.getItemId() == R.id.alc_home_menu_tools) {
            // the calendar tab's menu: today, a date, ganzhi, settings, the cards manager
            CalendarFragmentBridge.showFragment(getSupportFragmentManager().findFragmentByTag(TAB_CALENDAR), TAB_CALENDAR);
            return true;
        }
        if (item.getItemId() == R.id.alc_home_menu_submanage) {
            HabitRouter.openSubscriptionManage(this);
            return true;
        }
        if (item.getItemId() == R.id.alc_menu_note_add) {
            // The add action goes out as an IndexEvent(3) on the event bus instead of a direct
            // call.
            EventBusManager.getInstance().post(new IndexEvent(3));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The calendar tab's today item (tool bar item 0: shown while its day is not today); the note
     * tab's add action (item 1) on its memo and schedule pages, the subscriptions' manage item on
     * its 订阅 page.
     */
    public void onEventMainThread(ToolBarTopItem item) {
        // Items with other indexes change no flag but still rebuild the menu.
        if (item.index == 0) {
            notToday = item.selected;
        } else if (item.index == 1) {
            noteAddVisible = item.selected;
            // The page is recognised by the item's text; any text other than "SUBSCRIBER" hides
            // the manage item.
            subscriberShown = "SUBSCRIBER".equals(item.text);
        }
        invalidateOptionsMenu();
    }

    /** The home ad, once fetched and its picture kept, is shown when a page asks for it. */
    public void onEventMainThread(BusEventType event) {
        if (event.eventType != BusEventType.EventType.SHOW_HOME_DIALOG_INFO) {
            return;
        }
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(this);
        String json = prefs.getString(HomeAdHelper.cacheKey, null);
        // With no stored JSON there is no ad and no dialog.
        final HomeAdBean ad = TextUtils.isEmpty(json) ? null : HomeAdHelper.parseAd(json);
        if (ad == null || !HomeAdHelper.shouldShow(this, ad)) {
            return;
        }
        Bitmap picture = BitmapCache.load(this, ad.getKey());
        // The dialog needs its picture already cached; without it, nothing is shown now.
        if (picture == null) {
            return;
        }
        // The ad's key is marked true before showing, so the record stays even if the dialog is
        // closed at once.
        prefs.edit().putBoolean(ad.getKey(), true).apply();
        final Dialog dialog = new Dialog(this, R.style.AlcBaseDialogStyle);
        dialog.setContentView(R.layout.alc_home_ad_dialog);
        ((TextView) dialog.findViewById(R.id.alc_home_ad_title)).setText(ad.getTitle());
        ImageView image = (ImageView) dialog.findViewById(R.id.alc_home_ad_img);
        image.setImageBitmap(picture);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the link is opened if there is one; an empty link only
                // closes the dialog.
                dialog.dismiss();
                if (!TextUtils.isEmpty(ad.getLink())) {
                    WebRouter.openWebUrl(ad.getLink());
                }
            }
        });
        dialog.findViewById(R.id.alc_home_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
