/*
 * Opens the home Activity at "/home/act/main" on a chosen tab and date, with most entry points
 * funnelling through openTabAt into openHomeTab. Tab keys go in "action_tab_type" and the time in
 * milliseconds goes in "ext_data". Push-driven note openings also set a note sub-tab key, and the
 * habit-backed sub-tab is chosen only when HabitBridge reports the habit service.
 */
package com.velviria.almanac.navigation.home;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.navigation.habit.HabitBridge;

public final class HomeRouter {

    /**
     * Passes the current time, so the tab opens at the present moment.
     */
    public static void openTab(Context context, String tab) {
        openTabAt(context, tab, System.currentTimeMillis());
    }

    public static void openTabAt(Context context, String tab, long calendar) {
        openHomeTab(context, calendar, tab, 0);
    }

    /**
     * extDataA is sent as "ext_data_2"; openTabAt always passes 0.
     */
    public static void openHomeTab(Context context, long calendar, String tab, int extDataA) {
        Postcard postcard = ARouter.getInstance().build("/home/act/main");
        postcard.withString("action_tab_type", tab);
        postcard.withLong("ext_data", calendar);
        postcard.withInt("ext_data_2", extDataA);
        postcard.navigation(context);
    }


    public static void openHome(Context context) {
        openAlmanacFragment(context, System.currentTimeMillis());
    }

    public static void openCalendarFragment(Context context, long calendar) {
        openTabAt(context, "key_calendar_fragment", calendar);
    }

    public static void openAlmanacFragment(Context context, long calendar) {
        openTabAt(context, "key_ALMANAC_FRAGMENT", calendar);
    }

    /**
     * param is used as the extra key itself, so the caller picks which int extra the home screen
     * receives. The tab is fixed to the almanac one at the current time.
     */
    public static void openAlmanacWithParam(Activity activity, String param, int value) {
        ARouter.getInstance().build("/home/act/main")
                .withInt(param, value)
                .withLong("ext_data", System.currentTimeMillis())
                .withString("action_tab_type", "key_ALMANAC_FRAGMENT")
                .navigation(activity);
    }

    /**
     * Sends no tab, time or other extras.
     */
    public static void openHomeDefault() {
        ARouter.getInstance().build("/home/act/main").navigation();
    }

    /**
     * target picks the note sub-tab: 1, 2 and 3 map to fixed keys, and 4 maps to the subscriber
     * key only when the habit service is present. Any other value, or 4 without the service,
     * leaves "action_note_tab_type" unset but still navigates to the note tab.
     */
    public static void openNoteFromPush(Context context, long calendar, int target) {
        Postcard postcard = ARouter.getInstance().build("/home/act/main");
        if (postcard != null) {
            postcard.withLong("ext_data", calendar);
            postcard.withString("action_tab_type", "key_note_fragment");
            postcard.withBoolean("action_from_push", true);
            if (target == 1) {
                postcard.withString("action_note_tab_type", "key_note_bianqian_fragment");
            } else if (target == 2) {
                postcard.withString("action_note_tab_type", "key_note_richeng_fragment");
            } else if (target == 3) {
                postcard.withString("action_note_tab_type", "key_note_festival_fragment");
            } else if (target == 4) {
                if (HabitBridge.isServiceAvailable()) {
                    postcard.withString("action_note_tab_type", "key_subscriber_fragment");
                }
            }
            postcard.navigation(context);
        }
    }
}
