package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.view.recyclerview.RecyclerAdapter;
import com.velviria.almanac.db.dingyue.DingYueCacheManager;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.almanac.habit.subscribe.SubscribeFragment;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.base.http.ServerSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import oms.mmc.app.almanac.ui.note.userhabit.common.UserHabitDatabase;
import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.model.AccountManager;
import oms.mmc.liba_login.model.mission.MissionManager;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.recycler.TypedRecyclerAdapter;
import stubserver.MakerServer;

/**
 * A fresh local server and empty habit stores for each test (the app's start has run), the wait
 * for answers of the server, the habit pages opened as the routes open them, and signing in for
 * the jobs that need an account.
 */
final class HabitTestSupport {

    private HabitTestSupport() {
    }

    private static final List<ActivityController<?>> PAGES = new ArrayList<>();

    /** A fresh local server (seed state) and empty stores; the test's app starts signed out. */
    static Application start() throws Exception {
        MakerServer.stop();
        MakerServer.start(0);
        // the app's start (AlmanacCoreApplication) has switched the habit module on
        Application app = RuntimeEnvironment.getApplication();
        // the stores outlive a test: start each one empty
        HabitApiHelper.clearSubscribeColumns(app);
        HabitApiHelper.clearAllCommentData(app);
        HabitApiHelper.clearLastUpdateRecords(app);
        UserHabitDatabase.getInstance(app).getLocalSignRecordStore().deleteAll();
        DingYueCacheManager.getInstance(app).deleteAll();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        return app;
    }

    /**
     * The app from its launcher page to the home page's note tab and its subscriptions sub-tab (the
     * habit module's page), once the server's columns show there.
     */
    static RecyclerView showGrid() throws Exception {
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = show(Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()));
        ((TabLayout) home.findViewById(R.id.alc_home_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout noteTabs = (TabLayout) home.findViewById(R.id.alc_jishi_sliding_tabs);
        noteTabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = find(home.getSupportFragmentManager(), SubscribeFragment.class);
        final RecyclerView grid = (RecyclerView) fragment.getView().findViewById(R.id.alc_subscribe_recycleview);
        TestSupport.await("columns shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 10;
            }
        });
        layout(grid);
        return grid;
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** The page the last route started, created and shown. */
    static <T extends Activity> T open(final Application app, Class<T> type) throws Exception {
        Intent intent = TestSupport.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(type, intent));
    }

    static <T extends Activity> T show(ActivityController<T> page) {
        PAGES.add(page);
        return page.setup().get();
    }

    /**
     * Closes the test's pages (they leave the event bus), stops the server, and drops
     * ARouter's statics (tables and providers made for this test's app; the next app's start makes
     * its own).
     */
    static void finish() throws Exception {
        TestSupport.settleRequests();
        for (ActivityController<?> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
        MakerServer.stop();
        TestSupport.resetRouter();
    }

    /** A column whose check-in window runs from startHour to endHour of today's clock. */
    static SubscribeColumnBean column(String id, String title, int startHour, int endHour) {
        Calendar day = Calendar.getInstance();
        SubscribeColumnBean column = new SubscribeColumnBean();
        column.setColumnId(id);
        column.setTitle(title);
        column.setIntroduce("介绍");
        day.set(Calendar.HOUR_OF_DAY, startHour);
        day.set(Calendar.MINUTE, 0);
        column.setStartTime(day.getTimeInMillis() / 1000);
        day.set(Calendar.HOUR_OF_DAY, endHour);
        column.setEndTime(day.getTimeInMillis() / 1000);
        column.setSubscribeNum(20);
        return column;
    }

    /** A column whose window runs from two hours before now to two hours after it. */
    static SubscribeColumnBean openNow(String id, String title) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return column(id, title, (hour + 22) % 24, (hour + 2) % 24);
    }

    /**
     * Opens the column's page as the grid does and waits until its comments show (or the "no
     * comments" row).
     */
    static SubscriberDetailActivity openColumn(Application app, SubscribeColumnBean column, final int comments)
            throws Exception {
        HabitRouter.openSubscriberDetail(app, column, "test");
        SubscriberDetailActivity activity = open(app, SubscriberDetailActivity.class);
        final RecyclerView list = list(activity);
        TestSupport.await("comments shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int shown = 0;
                for (Object item : ((TypedRecyclerAdapter<?>) ((RecyclerAdapter) list.getAdapter()).getInnerAdapter()).getItems()) {
                    shown += item instanceof CommentBean ? 1 : 0;
                }
                return shown == comments && list.getAdapter().getItemCount() == 5 + Math.max(1, comments);
            }
        });
        layout(list);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.alc_subscribe_recycleview);
    }

    /** The row at position, laid out anew. */
    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the local server answers to GET url (a URL of the maker's servers). */
    static JsonObject get(String url) throws Exception {
        URLConnection connection = new URL(ServerSetting.resolve(url)).openConnection();
        InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
        try {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    /**
     * Signs in through the login page, which the habit screens open when a job needs an account
     * (UserHelper.clearUserSession): 13800000001 / lin123456 is 林晓 (u1001), zhou@almanac.example /
     * zhou123456 is 周末 (u1002), 13800000009 / song123456 is 宋雨 (token tk-song, in no column yet).
     */
    static void signIn(final Application app, String account, String password) throws Exception {
        UserHelper.clearUserSession(app);
        final LoginActivity login = open(app, LoginActivity.class);
        ((EditText) login.findViewById(R.id.liba_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.liba_login_password)).setText(password);
        login.findViewById(R.id.liba_login_btn).performClick();
        // clearUserSession only opens the login page: an account signed in before stays until it closes
        TestSupport.await("signed in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // signing in does the login mission (event 101): its answer and toast come before the test goes on
        final MissionManager missions = AccountManager.getInstance(app).getMissionManager();
        TestSupport.await("the login mission done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missions.findMatchingMission("101", null, false, true) != null;
            }
        });
    }
}
