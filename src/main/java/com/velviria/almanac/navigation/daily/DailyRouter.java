/*
 * Gives access to the daily module's main fragment, guarded by a check that ServiceGate has the
 * "/daily/service/main" service.
 */
package com.velviria.almanac.navigation.daily;

import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;

public final class DailyRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/daily/service/main");
    }

    /**
     * Returns null when the service is missing, so callers must handle a null fragment.
     */
    public static Fragment getMainFragment() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ModuleHub.getInstance().getDailyProvider().getMainFragment();
    }

    /**
     * When the service is missing the fragment is dropped without any signal.
     */
    public static void setMainFragment(Fragment fragment) {
        if (!isServiceAvailable()) {
            return;
        }
        ModuleHub.getInstance().getDailyProvider().setMainFragment(fragment);
    }
}
