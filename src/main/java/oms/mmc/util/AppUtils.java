/*
 * Reads this app's version name and code from PackageManager, and checks for WeChat or opens its
 * market page by package name. Every lookup goes through getPackageInfo, which turns a missing
 * package into null, so callers get "", 0 or false instead of an exception.
 */
package oms.mmc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's version, and the WeChat and market hand-offs. */
public class AppUtils {

    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static void openMarket(Context context) {
        IntentUtils.goMarket(context);
    }

    /** Whether WeChat is installed. */
    public static boolean canJoinWeixin(Context context) {
        // True only if the package manager has an entry for the package; this does not check that
        // WeChat can be launched.
        return getPackageInfo(context, WEIXIN_PACKAGE) != null;
    }

    /** WeChat can't be started: its market page opens. */
    public static void onWeixinNotFound(Activity activity) {
        MarketUtils.openMarket(activity, WEIXIN_PACKAGE);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 requests only the basic package info, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
