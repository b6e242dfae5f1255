package com.velviria.almanac.navigation.liebao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;

/**
 * Lifecycle calls reach the provider only when ServiceGate reports "/liebao/service/main";
 * otherwise each call is a silent no-op.
 */
public final class LiebaoRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/liebao/service/main");
    }

    public static void attachApplication(Application application) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().attachApplication(application);
        }
    }

    public static void attachActivity(Activity activity) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().attachActivity(activity);
        }
    }

    public static void attachContext(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().attachContext(context);
        }
    }

    public static void detachContext(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().detachContext(context);
        }
    }

    public static void stopLiebao() {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().stopLiebao();
        }
    }

    public static void startLiebao() {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getLiebaoProvider().startLiebao();
        }
    }
}
