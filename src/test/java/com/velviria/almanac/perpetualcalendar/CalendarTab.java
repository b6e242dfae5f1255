package com.velviria.almanac.perpetualcalendar;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.RouteBuilder;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.common.app.AppHolder;
import com.velviria.almanac.modelnterface.module.calendar.listener.DateSelectListener;
import com.velviria.almanac.navigation.calendar.CalendarFragmentBridge;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Opens the calendar tab as the home page does: the fragment from CalendarFragmentBridge (ModuleHub,
 * the "/calendar/service/main" provider) in a date activity; then waits for its loads.
 */
final class CalendarTab {

    /** The app's set-up of what the tab needs: the holder, ARouter with its routes, the gate. */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            AppHolder.getInstance().init(this);
            ImageLoaderHelper.getInstance().init(this);
            ARouter.init(this);
            RouteBuilder.registerRouteGroups();
            ServiceGate.register("/calendar/service/main", "/calendar/service/main");
        }
    }

    /** The home page's place for the tab: a date activity that hears the picked date. */
    public static class Host extends AlcBaseDateActivity implements DateSelectListener {
        Calendar shown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(oms.mmc.app.almanac.countdown_day.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.content + 1);
            setContentView(container);
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().add(container.getId(), CalendarFragmentBridge.createFragment(
                    intent.getLongExtra("ext_data", System.currentTimeMillis()), intent.getIntExtra("alc_card_type", -1)), "calendar").commitNow();
        }

        @Override
        public void onDateSelected(Calendar calendar) {
            shown = (Calendar) calendar.clone();
        }

        CalendarFragment fragment() {
            return (CalendarFragment) getSupportFragmentManager().findFragmentByTag("calendar");
        }
    }

    interface Condition {
        boolean holds();
    }

    private static ActivityController<Host> controller;

    static Host open(Calendar date, int cardType) {
        Intent intent = new Intent().putExtra("ext_data", date.getTimeInMillis()).putExtra("alc_card_type", cardType);
        controller = Robolectric.buildActivity(Host.class, intent).setup();
        final Host host = controller.get();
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

    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 10, 0, 0);
        return c;
    }

    /** Runs the main loop (and waits for background loads and the local server) until it holds. */
    static void settle(Condition condition) {
        for (int i = 0; i < 200; i++) {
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

    static List<Card.CType> types(Host host) {
        List<Card.CType> types = new ArrayList<Card.CType>();
        ListView list = host.fragment().getListView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            types.add(((AdCard) list.getAdapter().getItem(i)).type);
        }
        return types;
    }

    /** The list's view of the card at position, laid out as the list would. */
    static View cardView(Host host, int position) {
        ListView list = host.fragment().getListView();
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
