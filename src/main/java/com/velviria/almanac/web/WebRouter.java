/*
 * Starts web pages, menu destinations and app-market listings. The openWeb helpers all target the
 * ARouter route "/base/activity/web" and differ only in their extras. They set either a text under
 * "ext_data" with an optional second string under "ext_data_2", or a text and a time under
 * "ext_data_2" and "ext_data_3". handleMenuAction turns an integer code into a call on this or
 * another router. It sends Play links through openStoreLink, which chooses between the Play Store,
 * a web page and a generic market intent.
 */
package com.velviria.almanac.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.navigation.discover.DiscoverRouter;
import com.velviria.almanac.navigation.health.HealthRouter;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.core.log.Logger;

import java.util.Calendar;

import oms.mmc.util.AppUtils;
import oms.mmc.util.DebugConfig;
import oms.mmc.util.IntentUtils;
import oms.mmc.util.NetworkUtils;

/**
 * Helpers for web pages, menu actions and app market navigation.
 */
public final class WebRouter {

    public static void openDuibaPage(Activity activity, String url) {
        Postcard postcard = ARouter.getInstance().build("/base/act/duiba");
        if (postcard != null) {
            postcard.withString("url", url).navigation();
        }
    }

    public static boolean isGmPayPackage(Context context) {
        String packageName = context.getPackageName();
        // The check uses contains, not equals, so a package name that merely includes one of these
        // strings, such as one with an added suffix, also counts.
        return packageName.contains("oms.mmc.fortunetelling.gmpay.almanac2")
                || packageName.contains("com.tunshing.farmer")
                || packageName.contains("oms.mmc.fortunetelling.gmpay.almanac_vip");
    }

    public static String getPackageNameOf(Context context) {
        return context.getPackageName();
    }

    public static void openWebPageWithTime(String text, long timeMillis) {
        // This sets "ext_data_2" and "ext_data_3", not "ext_data". openWebPageForResult sets the
        // same pair and differs only by returning a result to the activity under requestCode.
        ARouter.getInstance()
                .build("/base/activity/web")
                .withString("ext_data_2", text)
                .withLong("ext_data_3", timeMillis)
                .navigation();
    }

    public static void openWebUrl(String text) {
        openWebUrlInContext(null, text);
    }

    public static void openWebUrlWithTitle(String text, String webUrl) {
        // handleMenuAction passes its url as text and its data as webUrl. So for a non-store link
        // the URL lands in "ext_data" and data lands in "ext_data_2".
        openWebPageWithExtra(null, text, webUrl);
    }

    public static void openWebPageForResult(Activity activity, String text, long timeMillis, int requestCode) {
        ARouter.getInstance()
                .build("/base/activity/web")
                .withString("ext_data_2", text)
                .withLong("ext_data_3", timeMillis)
                .navigation(activity, requestCode);
    }

    public static void openWebUrlInContext(Context context, String text) {
        ARouter.getInstance()
                .build("/base/activity/web")
                .withString("ext_data", text)
                .navigation(context);
    }

    public static void openWebPageWithExtra(Context context, String text, String webUrl) {
        ARouter.getInstance()
                .build("/base/activity/web")
                .withString("ext_data", text)
                .withString("ext_data_2", webUrl)
                .navigation(context);
    }

    public static void openWebWithDeviceInfo(Context context) {
        openWebPageWithExtra(context, ServiceBridge.getModuleKey(context), ServiceBridge.getModuleName(context));
    }

    /**
     * Translates a menu action code into the matching route.
     */
    public static void handleMenuAction(Context context, int action, String data, String url) {
        // Codes 1 to 10 each map to one destination. Any other code, such as 0 or 11, falls to
        // default and does nothing, and code 1 with a null url also does nothing.
        switch (action) {
            case 1:
                if (url != null) {
                    if (url.contains("https://play.google.com/store/apps")) {
                        openStoreLink(context, url);
                    } else {
                        openWebUrlWithTitle(url, data);
                    }
                }
                break;
            case 2:
                // The tab routes get the current time, while the calendar and health routes below
                // get 0L.
                HomeRouter.openTabAt(context, "key_ALMANAC_FRAGMENT", System.currentTimeMillis());
                break;
            case 3:
                HomeRouter.openCalendarFragment(context, 0L);
                break;
            case 4:
                AlmanacRouter.openZeriMain(context);
                break;
            case 5:
                HomeRouter.openTabAt(context, "key_note_fragment", System.currentTimeMillis());
                break;
            case 6:
                openWebWithDeviceInfo(context);
                break;
            case 7:
                HealthRouter.openHealthMain(context, 0L);
                break;
            case 8:
                WeatherRouter.openWeatherDetailByCity(context, WeatherHelper.getWeatherDefaultCity());
                break;
            case 9:
                DiscoverRouter.openBaiShiTong(context);
                break;
            case 10:
                AlmanacRouter.openLuopan(context, Calendar.getInstance());
                break;
            default:
                break;
        }
    }

    public static void openStoreLink(Context context, String value) {
        if (value == null) {
            return;
        }
        Logger.log("GooglePlay", value);
        if (!getPackageNameOf(context).equals(value)) {
            String packageName = extractPlayPackageId(context, value);
            if (packageName != null) {
                openGooglePlayStore(context, packageName);
            } else if (value.startsWith("http")) {
                openWebUrl(value);
            } else {
                openMarketLink(context, value);
            }
        } else {
            openGooglePlayStore(context, value);
        }
    }

    public static void openSigninPage(Context context, String uid, String title) {
        // From API 23 up, the device token replaces uid in the dt parameter; below that, the
        // caller's uid is used. The built URL goes in as text, so it becomes "ext_data" and title
        // becomes "ext_data_2".
        String uidValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? NetworkUtils.getDeviceToken(context) : uid;
        String url = String.format("https://uc.almanac.example/credits/duiba/signin?dt=%s&v=%s&id=%s",
                uidValue, AppUtils.getVersion(context), context.getPackageName());
        openWebPageWithExtra(context, url, title);
    }

    public static String extractPlayPackageId(Context context, String value) {
        String packageId = null;
        if (!TextUtils.isEmpty(value)
                && value.startsWith("https://play.google.com/store/apps/details?id")
                && isGmPayPackage(context)) {
            try {
                // Index 1 is the text after the first "id=": "details?id=com.x" gives "com.x", and
                // any later parameters stay attached. If no "id=" follows the prefix, index 1
                // throws, the exception is caught and null is returned.
                packageId = value.split("id=")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageId;
    }

    public static void openMarketLink(Context context, String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is always set here, so this works from any context. A failed start is printed
        // and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean openGooglePlayStore(Context context, String pkgName) {
        boolean success = true;
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This limits the intent to the Play Store app. If that app is not installed,
        // startActivity throws and the catch below tries another market.
        intent.setPackage("com.android.vending");
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so NEW_TASK is required there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DebugConfig.logError(e.getMessage(), e);
            // Google Play is not available; fall back to another market app
            Intent webIntent = IntentUtils.getMarketIntent(context);
            if (webIntent == null) {
                success = false;
            } else {
                webIntent.setData(uri);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(webIntent);
                } catch (ActivityNotFoundException ee) {
                    DebugConfig.logError(ee.getMessage(), ee);
                    success = false;
                }
            }
        }
        // Returns true when either start succeeded; openStoreLink ignores this result.
        return success;
    }
}
