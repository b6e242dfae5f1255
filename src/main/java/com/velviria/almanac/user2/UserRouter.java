/*
 * Guards calls to ModuleHub's user service behind ServiceGate's check for the
 * "/gm/app/service/main" route. The check runs again on every call and nothing is cached, so a
 * module that becomes available later is used from then on. When the module is missing, the
 * lookups return null and the state and level getters return -1.
 */
package com.velviria.almanac.user2;

import android.content.Context;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.modelnterface.module.person.ServiceCallback;

import oms.mmc.user.PersonMap;

/**
 * Helpers for the user service. Each call first checks that the GM app service is
 * available and otherwise returns a default value.
 */
public final class UserRouter {

    private static boolean isUserModuleAvailable() {
        return ServiceGate.isAvailable("/gm/app/service/main");
    }

    public static void bindUserCallback(Object key, ServiceCallback callback) {
        // When the module is unavailable the callback is dropped outright; it is not kept for a
        // later bind.
        if (!isUserModuleAvailable()) {
            return;
        }
        ModuleHub.getInstance().getUserService().bindUserCallback(key, callback);
    }

    public static Object queryUser(Context context, String... uuids) {
        return isUserModuleAvailable() ? ModuleHub.getInstance().getUserService().queryUser(context, uuids) : null;
    }

    public static PersonMap getPersonMap() {
        return isUserModuleAvailable() ? ModuleHub.getInstance().getUserService().getPersonMap() : null;
    }

    public static int getUserState() {
        return isUserModuleAvailable() ? ModuleHub.getInstance().getUserService().getUserState() : -1;
    }

    public static int getUserLevel() {
        return isUserModuleAvailable() ? ModuleHub.getInstance().getUserService().getUserLevel() : -1;
    }
}
