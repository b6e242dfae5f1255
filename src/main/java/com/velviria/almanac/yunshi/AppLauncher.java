package com.velviria.almanac.yunshi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velviria.almanac.navigation.feedback.FeedbackRouter;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.ui.KeyboardUtils;

import java.util.Calendar;

import oms.mmc.util.MarketUtils;

/**
 * Opening outside pages (browser, market, feedback) and the time rules of the habit screens. The
 * sign window is a time of day: a window from 06:00 to 08:00 stored on any date holds at 07:00 of
 * every day.
 */
public class AppLauncher {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** False when nothing can open the URL. */
    public static boolean launchUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean openUrl(Activity activity, String url) {
        return launchUrl(activity, url);
    }

    public static boolean launchMarket(Context context, String packageName) {
        return MarketUtils.openMarket(context, packageName);
    }

    /** This app in the domestic market app. */
    public static boolean launchDomestic(Context context) {
        return launchMarket(context, context.getPackageName());
    }

    /** This app's page in the international store. */
    public static boolean launchOverseas(Context context) {
        return launchUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void launchFeedback(Context context) {
        FeedbackRouter.openAdvice();
    }

    public static void openFeedback(Context context) {
        launchFeedback(context);
    }

    public static void hideKeyboard(Activity activity, View view) {
        KeyboardUtils.hideKeyboard(activity, view);
    }

    /** Milliseconds as month, day and clock: 03-05 07:30. */
    public static String formatDateTime(long millis) {
        return DateUtils.format(millis / 1000L, "MM-dd HH:mm");
    }

    /** Milliseconds as the clock: 07:30. */
    public static String formatTime(long millis) {
        return DateUtils.format(millis / 1000L, "HH:mm");
    }

    public static boolean isToday(Calendar calendar) {
        return DateUtils.isToday(calendar);
    }

    /** True when there are strings and none is null or empty. */
    public static boolean isNotEmpty(String[] values) {
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the time of day now lies between the times of day of start and end, both included; a
     * window from start to end a day or longer (an all-day one opened some minutes early) holds always.
     */
    public static boolean isInSignWindow(long startMillis, long endMillis) {
        return isInDailyWindow(System.currentTimeMillis(), startMillis, endMillis);
    }

    public static boolean isInPeriod(long startMillis, long endMillis) {
        return isInSignWindow(startMillis, endMillis);
    }

    static boolean isInDailyWindow(long nowMillis, long startMillis, long endMillis) {
        if (endMillis - startMillis >= DAY_MILLIS) {
            return true;
        }
        long now = timeOfDay(nowMillis);
        long start = timeOfDay(startMillis);
        long end = timeOfDay(endMillis);
        if (start <= end) {
            return start <= now && now <= end;
        }
        // the window runs over midnight
        return now >= start || now <= end;
    }

    private static long timeOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        long dayStart = DateUtils.getDayStart(millis / 1000L) * 1000L;
        return (calendar.getTimeInMillis() - dayStart + DAY_MILLIS) % DAY_MILLIS;
    }
}
