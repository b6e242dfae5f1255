/*
 * Static pass-throughs that let other modules create, show, date and remove calendar fragments,
 * build their argument Bundle, find the calendar Activity class and ask whether the calendar is
 * available. Each method fetches the calendar provider from ModuleHub on every call and passes its
 * arguments and result through unchanged. No state is kept here, and unlike the service-gated
 * routers no availability check runs first.
 */
package com.velviria.almanac.navigation.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;

import java.util.Calendar;

public final class CalendarFragmentBridge {

    public static Fragment createFragment(long extData, int index) {
        return ModuleHub.getInstance().getCalendarProvider().createFragment(extData, index);
    }

    public static boolean checkFragment(Fragment fragment) {
        return ModuleHub.getInstance().getCalendarProvider().checkFragment(fragment);
    }

    public static void showFragment(Fragment fragment, String theme) {
        ModuleHub.getInstance().getCalendarProvider().showFragment(fragment, theme);
    }

    public static void removeFragment(Fragment fragment) {
        ModuleHub.getInstance().getCalendarProvider().removeFragment(fragment);
    }

    public static void setFragmentDate(Fragment fragment, Calendar calendar) {
        ModuleHub.getInstance().getCalendarProvider().setFragmentDate(fragment, calendar);
    }

    public static Bundle createArguments(long extData) {
        return ModuleHub.getInstance().getCalendarProvider().createArguments(extData);
    }

    public static Class<? extends Activity> getActivityClass() {
        return ModuleHub.getInstance().getCalendarProvider().getActivityClass();
    }

    /**
     * checkAvailable is the only availability query here; none of the other methods call it, so
     * callers that need the check must make it themselves.
     */
    public static boolean checkAvailable(Context context) {
        return ModuleHub.getInstance().getCalendarProvider().checkAvailable(context);
    }
}
