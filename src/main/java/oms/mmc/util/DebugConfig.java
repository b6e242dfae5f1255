package oms.mmc.util;

import android.util.Log;

/**
 * The maker's debug switch and log (minimal; the start layer holds the full one).
 */
public class DebugConfig {

    public static boolean DEBUG = false;

    public static void logError(Object message) {
        Log.e("Almanac", String.valueOf(message));
    }
}
