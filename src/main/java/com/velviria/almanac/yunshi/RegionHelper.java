package com.velviria.almanac.yunshi;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.velviria.almanac.common.app.AppHolder;
import com.velviria.almanac.util.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Which market the app is built for: the international (Google Play) app, whose package names
 * carry ".gm", or the domestic one.
 */
public class RegionHelper {

    public static boolean isInternational(Context context) {
        return context.getPackageName().contains(".gm");
    }

    public static boolean isOverseas(Context context) {
        return isInternational(context);
    }

    public static boolean isGmRegion(Context context) {
        return isInternational(context);
    }

    /** The regions the international app serves (its person card, its banner config). */
    public static boolean isRegionSupported(Context context) {
        return isInternational(context);
    }

    /** Google Play links are opened by the international app. */
    public static boolean isGooglePlayEnabled(Context context) {
        return isInternational(context);
    }

    public static boolean isDomestic(Context context) {
        return !isInternational(context);
    }

    /** The domestic app with the mainland region chosen in the settings. */
    public static boolean isDomesticRegion(Context context) {
        return !isInternational(context) && AlmanacSettings.region == 0;
    }

    /** The discovery list is the domestic app's; the international one shows a web page. */
    public static boolean isDiscoveryOpen(int appType) {
        return appType == AppHolder.APP_TYPE_CN;
    }

    /**
     * The Google Play products bought; there is no Play billing in this build, so none.
     */
    public static List<String> getPurchasedSkus(Context context) {
        return new ArrayList<>();
    }

    /** The installed app other than this one that opens url, or null. */
    public static ResolveInfo resolveApp(Context context, String url) {
        ResolveInfo info = AppUtils.resolveIntent(context, url);
        return info == null || info.activityInfo == null
                || context.getPackageName().equals(info.activityInfo.packageName) ? null : info;
    }

    /** The rating markets serve the domestic app (the page-turn count asks for a rating there). */
    public static boolean isSupported(Context context) {
        return !isInternational(context);
    }

    /** The international app leaves out the fortune-telling web card. */
    public static boolean shouldHideCeSuan(Context context) {
        return isInternational(context);
    }
}
