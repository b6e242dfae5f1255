package com.velviria.almanac.perpetualcalendar;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.RouteBuilder;
import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Opens the calendar tab as the app does: the home page routed to the tab, which takes its fragment
 * from CalendarFragmentBridge (ModuleHub, the "/calendar/service/main" provider); then waits for
 * the tab's loads.
 */
final class CalendarTab {

    interface Condition {
        boolean holds();
    }

    private static ActivityController<HomeActivity> controller;

    /** The home page at the calendar tab and the date, from the intent the app's router sends. */
    static HomeActivity open(Calendar date, int cardType) {
        Application app = startRouter();
        HomeRouter.openTabAt(app, "key_calendar_fragment", date.getTimeInMillis());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (cardType != -1) {
            intent.putExtra("alc_card_type", cardType);
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return loaded(controller.get());
    }

    /** The app from its launcher page: the splash opens the home page, where the calendar tab is chosen. */
    static HomeActivity launch() {
        startRouter();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup();
        ((TabLayout) controller.get().findViewById(com.velviria.almanac.main.R.id.alc_home_tabs)).getTabAt(1).select();
        return loaded(controller.get());
    }

    /**
     * ARouter keeps the context and providers of the first test's app in statics: this test's app
     * sets it up again, as the app's start does.
     */
    private static Application startRouter() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.resetRouter();
        ARouter.init(app);
        RouteBuilder.registerRouteGroups();
        return app;
    }

    private static HomeActivity loaded(final HomeActivity host) {
        settle(new Condition() {
            @Override
            public boolean holds() {
                return !types(host).isEmpty();
            }
        });
        return host;
    }

    /** Closes the tab's activity, as leaving the app does (the tab lets go of its bus and caches). */
    static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    static CalendarFragment fragment(HomeActivity host) {
        return (CalendarFragment) host.getSupportFragmentManager().findFragmentByTag("key_calendar_fragment");
    }

    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 10, 0, 0);
        return c;
    }

    /** Runs the main loop (and waits for background loads and the local server) until it holds. */
    static void settle(Condition condition) {
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("the calendar tab did not get there");
    }

    static List<Card.CType> types(HomeActivity host) {
        List<Card.CType> types = new ArrayList<Card.CType>();
        ListView list = fragment(host).getListView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            types.add(((AdCard) list.getAdapter().getItem(i)).type);
        }
        return types;
    }

    /** The list's view of the card at position, laid out as the list would. */
    static View cardView(HomeActivity host, int position) {
        ListView list = fragment(host).getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /** The shown texts of a view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private CalendarTab() {
    }
}
