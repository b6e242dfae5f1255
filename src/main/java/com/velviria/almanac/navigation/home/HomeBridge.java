/*
 * Forwards calendar-related requests to the home provider from ModuleHub. These cover reading and
 * setting the date held for a home Activity, drawing the calendar icon into an ImageView,
 * refreshing, handing over an Intent, and returning the home and calendar Activity classes. Each
 * call fetches the provider anew and passes values through unchanged, with no service check and no
 * state kept here.
 */
package com.velviria.almanac.navigation.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.velviria.almanac.ModuleHub;

import java.util.Calendar;

public final class HomeBridge {

    public static Calendar getCalendar(Activity activity) {
        return ModuleHub.getInstance().getHomeProvider().getCalendar(activity);
    }

    public static void setCalendar(Activity activity, Calendar calendar) {
        ModuleHub.getInstance().getHomeProvider().setCalendar(activity, calendar);
    }

    public static void showCalendarIcon(ImageView iconView, Context context) {
        ModuleHub.getInstance().getHomeProvider().showCalendarIcon(iconView, context);
    }

    public static void refreshCalendar() {
        ModuleHub.getInstance().getHomeProvider().refreshCalendar();
    }

    /**
     * Like setCalendar, but also forwards extDataA unchanged.
     */
    public static void setCalendarWithTab(Activity activity, Calendar calendar, String extDataA) {
        ModuleHub.getInstance().getHomeProvider().setCalendarWithTab(activity, calendar, extDataA);
    }

    public static Class<?> getHomeActivityClass() {
        return ModuleHub.getInstance().getHomeProvider().getHomeActivityClass();
    }

    public static Class<?> getCalendarActivityClass() {
        return ModuleHub.getInstance().getHomeProvider().getCalendarActivityClass();
    }

    public static void handleIntent(Activity activity, Intent intent) {
        ModuleHub.getInstance().getHomeProvider().handleIntent(activity, intent);
    }
}
