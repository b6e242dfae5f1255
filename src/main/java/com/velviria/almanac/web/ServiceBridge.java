/*
 * Static pass-throughs to ModuleHub's module service. The service is fetched afresh on every call,
 * and arguments and results are forwarded unchanged.
 */
package com.velviria.almanac.web;

import android.content.Context;

import com.velviria.almanac.ModuleHub;

public final class ServiceBridge {

    public static Class getModuleClass() {
        return ModuleHub.getInstance().getModuleService().getModuleClass();
    }

    public static void initModule() {
        ModuleHub.getInstance().getModuleService().initModule();
    }

    public static void initModuleWithContext(Context context) {
        ModuleHub.getInstance().getModuleService().initModuleWithContext(context);
    }

    /**
     * WebRouter.openWebWithDeviceInfo sends this key as a web page's "ext_data" text and sends
     * getModuleName's result as its "ext_data_2" extra.
     */
    public static String getModuleKey(Context context) {
        return ModuleHub.getInstance().getModuleService().getModuleKey(context);
    }

    public static String getModuleName(Context context) {
        return ModuleHub.getInstance().getModuleService().getModuleName(context);
    }

    public static void setModuleEnabled(Context context, boolean enable) {
        ModuleHub.getInstance().getModuleService().setModuleEnabled(context, enable);
    }

    public static void stopModule(Context context) {
        ModuleHub.getInstance().getModuleService().stopModule(context);
    }
}
