/*
 * Forwards calls from other modules to the habit provider held by ModuleHub, covering its
 * fragment, column syncing and updates, reply uploads, request cancelling and stored-data
 * clearing. Every method first asks ServiceGate whether "/habit/service/main" is registered. When
 * it is not, void methods do nothing and value-returning methods return null. isServiceAvailable
 * is public, so callers such as HomeRouter can make the same check before choosing a
 * habit-dependent option.
 */
package com.velviria.almanac.navigation.habit;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.modelnterface.module.habit.HabitProvider;

import java.io.Serializable;

public final class HabitBridge {

    public static boolean isServiceAvailable() {
        return ServiceGate.hasService("/habit/service/main");
    }

    /**
     * Two guards apply here: a missing service and a null provider both yield null. The fragment
     * is created with an empty argument array.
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
     * tag and isRefresh reach the provider unchanged.
     */
    public static void syncColumns(Context context, String tag, boolean isRefresh) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().syncColumns(context, tag, isRefresh);
        }
    }

    /**
     * context and columnId are passed through unchanged; nothing here checks the id for null or
     * empty.
     */
    public static void uploadLocalReplies(Context context, String columnId) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().uploadLocalReplies(context, columnId);
        }
    }

    public static void clearSubscribeColumns(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().clearSubscribeColumns(context);
        }
    }

    public static void cancelRequest(Context context, String tag) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().cancelRequest(context, tag);
        }
    }


    public static void clearAllCommentData(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().clearAllCommentData(context);
        }
    }

    public static void clearLastUpdateRecords(Context context) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().clearLastUpdateRecords(context);
        }
    }

    /**
     * The return type is Object, so callers must cast it to whatever the provider returns. A null
     * result can also mean the service is missing.
     */
    public static Object getDueColumns(Context context) {
        if (!isServiceAvailable()) {
            return null;
        }
        return ModuleHub.getInstance().getHabitProvider().getDueColumns(context);
    }

    /**
     * Null when the service is missing, so a caller building an Intent from this class must check
     * it first.
     */
    public static Class<?> getDetailActivityClass() {
        if (!isServiceAvailable()) {
            return null;
        }
        return ModuleHub.getInstance().getHabitProvider().getDetailActivityClass();
    }

    /**
     * Any Serializable is accepted; its concrete type is not checked here.
     */
    public static void updateColumn(Context context, Serializable data) {
        if (isServiceAvailable()) {
            ModuleHub.getInstance().getHabitProvider().updateColumn(context, data);
        }
    }
}
