/*
 * Opens calendar-module screens by ARouter path, passing a time in milliseconds as the "ext_data"
 * long where the screen needs a date. The routes are independent; each call builds a new postcard
 * and navigates at once.
 */
package com.velviria.almanac.navigation.calendar;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public final class CalendarRouter {

    /**
     * context is cast to Activity, so callers must pass an Activity here; openXingxiu below
     * navigates with any Context.
     */
    public static void openShichenDetail(Context context, long time) {
        ARouter.getInstance().build("/calendar/act/shichendetail").withLong("ext_data", time).navigation((Activity) context);
    }


    public static void openXingxiu(Context context, long time) {
        ARouter.getInstance().build("/calendar/act/xingxiu").withLong("ext_data", time).navigation(context);
    }


    public static void openJokeMore(Context context) {
        ARouter.getInstance().build("/calendar/act/jokemore").navigation((Activity) context);
    }


    public static void openFootball(Context context) {
        ARouter.getInstance().build("/calendar/act/football").navigation((Activity) context);
    }

    public static void openCardsManager(Context context) {
        // Only an Activity can receive a result for the request code
        if (context instanceof Activity) {
            // 0x255 is the request code the result comes back under; the else branch starts the
            // same screen with no request code.
            ARouter.getInstance().build("/calendar/act/cardsmanager").navigation((Activity) context, 0x255);
        } else {
            ARouter.getInstance().build("/calendar/act/cardsmanager").navigation(context);
        }
    }

}
