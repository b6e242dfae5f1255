package com.velviria.almanac.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's ad state, kept in the shared preferences "alc_ad": whether the user earned the ad-free
 * app (by sharing) and whether the user praised the app in the market. refresh reads it at start.
 */
public class AdHelper {

    private static Boolean adFree;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("alc_ad", Context.MODE_PRIVATE);
    }

    public static void refresh(Context context) {
        adFree = prefs(context).getBoolean("ad_free", false);
    }

    public static boolean isAdShown(Context context) {
        if (adFree == null) {
            refresh(context);
        }
        return !adFree;
    }

    public static boolean shouldShowAd(Context context) {
        return isAdShown(context);
    }

    public static void markAdFree(Context context) {
        prefs(context).edit().putBoolean("ad_free", true).apply();
        adFree = true;
    }

    public static boolean isPraised(Context context) {
        return prefs(context).getBoolean("praised", false);
    }

    public static void savePraised(Context context) {
        prefs(context).edit().putBoolean("praised", true).apply();
    }
}
