/*
 * Static pass-throughs to ModuleHub's fragment service. Every method looks the service up again on
 * each call and forwards its arguments and return value unchanged, so behaviour depends wholly on
 * whichever service ModuleHub supplies.
 */
package com.velviria.almanac.route;

import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;

import java.util.Calendar;

public final class FragmentBridge {

    public static Class getFragmentClass() {
        return ModuleHub.getInstance().getFragmentService().getFragmentClass();
    }

    public static Fragment wrapFragment(Fragment f) {
        return ModuleHub.getInstance().getFragmentService().wrapFragment(f);
    }

    public static void resetFragment(Fragment fragment) {
        ModuleHub.getInstance().getFragmentService().resetFragment(fragment);
    }

    public static boolean checkFragment(Fragment fragment) {
        return ModuleHub.getInstance().getFragmentService().checkFragment(fragment);
    }

    /**
     * The varargs arrive as one Object array and are forwarded as that array. Calling with no
     * arguments passes an empty array, not null.
     */
    public static Fragment createFragment(Object... objects) {
        return ModuleHub.getInstance().getFragmentService().createFragment(objects);
    }

    public static boolean verifyFragment(Fragment fragment) {
        return ModuleHub.getInstance().getFragmentService().verifyFragment(fragment);
    }

    public static void setFragmentCalendar(Fragment fragment, Calendar calendar) {
        ModuleHub.getInstance().getFragmentService().setFragmentCalendar(fragment, calendar);
    }
}
