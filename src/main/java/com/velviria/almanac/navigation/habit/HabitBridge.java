package com.velviria.almanac.navigation.habit;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.modelnterface.module.habit.HabitProvider;

import java.io.Serializable;

/**
 * Each call rechecks "/habit/service/main". When the service is absent, void calls do nothing and
 * lookups return null.
 */
public final class HabitBridge {

    public static boolean isServiceAvailable() {
        return ServiceGate.hasService("/habit/service/main");
    }

    /**
     * Returns null when the service or the provider is missing. Otherwise it returns a fragment
     * built from an empty argument array.
     */
    public static Fragment getHabitFragment() {
        if (!isServiceAvailable()) {
            return null;
        }
        HabitProvider habitProvider = ModuleHub.getInstance().getHabitProvider();
        if (habitProvider == null) {
            return null;
        }
        return habitProvider.createFragment(new Object[0]);
    }

    /**
     * action and needrefresh reach the provider unchanged.
     */
    public static void openHabitWithFlag(Context context, String action, boolean needrefresh) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().openHabitWithFlag(context, action, needrefresh);
        }
    }

    public static void openHabitDetail(Context context, String id) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().openHabitDetail(context, id);
        }
    }

    public static void openHabitMain(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().openHabitMain(context);
        }
    }

    public static void openHabitSection(Context context, String appSource) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().openHabitSection(context, appSource);
        }
    }


    public static void closeHabit(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().closeHabit(context);
        }
    }

    public static void refreshHabit(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().refreshHabit(context);
        }
    }

    public static Object getHabitData(Context context) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ModuleHub.getInstance().getHabitProvider().getHabitData(context);
    }

    public static Class<?> getHabitClass() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ModuleHub.getInstance().getHabitProvider().getHabitClass();
    }

    public static void openHabitRecord(Context context, Serializable data) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().openHabitRecord(context, data);
        }
    }
}
