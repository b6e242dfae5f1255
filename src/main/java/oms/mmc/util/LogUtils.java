/*
 * Wrappers over android.util.Log that write info, debug and error lines under one shared tag, so
 * one log filter catches them all.
 */
package oms.mmc.util;

import android.util.Log;

/** Log lines under one tag. */
public class LogUtils {

    private static final String TAG = "mmc";

    public static boolean isDebug = false;

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
