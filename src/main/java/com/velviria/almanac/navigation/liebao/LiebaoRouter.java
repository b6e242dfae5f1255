/*
 * Forwards application setup, screen opening and close-notify registration to the liebao provider
 * held by ModuleHub.
 */
package com.velviria.almanac.navigation.liebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;

/**
 * Calls reach the mall provider only when ServiceGate reports "/liebao/service/main";
 * otherwise each call is a silent no-op.
 */
public final class LiebaoRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/liebao/service/main");
    }

    /**
     * Takes the Application rather than an Activity. If the service is missing, no setup runs, and
     * later calls skip through their own checks.
     */
    public static void initApplication(Application application) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().initApplication(application);
        }
    }

    public static void openMall(Activity activity) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().openMall(activity);
        }
    }

    /**
     * Takes a plain Context, where openMall needs an Activity.
     */
    public static void openMallFromPush(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().openMallFromPush(context);
        }
    }

    public static void openFeedback(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().openFeedback(context);
        }
    }

    /**
     * registerCloseNotify and unregisterCloseNotify each check the service separately, so if
     * availability changes between them, only one of the pair reaches the provider.
     */
    public static void registerCloseNotify() {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().registerCloseNotify();
        }
    }

    public static void unregisterCloseNotify() {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().unregisterCloseNotify();
        }
    }
}
