/*
 * Gathers the app's logging behind one static DEBUG flag and one changeable tag. log, logInfo and
 * their aliases write only while DEBUG is true, while warn and the error methods always write.
 * Most public methods are aliases that forward to log, logInfo, logError or error.
 */
package oms.mmc.util;

import android.util.Log;

/**
 * The maker's debug switch and log: one flag under the names the code reads, and the log calls it
 * makes, all written to android.util.Log under one tag while the flag is on (errors always).
 */
public class DebugConfig {

    /**
     * The only flag the log methods read; set it before logging starts.
     */
    public static boolean DEBUG = false;
    /**
     * Copied from DEBUG once at class load, so setting DEBUG later leaves these four unchanged,
     * and setting them never affects logging.
     */
    public static boolean enabled = DEBUG;
    public static boolean debugMode = DEBUG;
    public static boolean isDebug = DEBUG;
    public static boolean debug = DEBUG;

    /**
     * Shared by every method; setTag changes it for all later lines.
     */
    private static String tag = "mmc";

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void log(Object message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(Object label, Object message) {
        if (DEBUG) {
            // String concatenation prints a null label or message as the text null.
            Log.d(tag, label + " " + message);
        }
    }

    public static void log(String message, Throwable e) {
        if (DEBUG) {
            Log.d(tag, message, e);
        }
    }

    public static void logInfo(Object message) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void info(Object message) {
        logInfo(message);
    }

    public static void logDebug(Object message) {
        log(message);
    }

    public static void logDebug(Object label, Object message) {
        log(label, message);
    }

    public static void debug(Object message) {
        log(message);
    }

    public static void logMessage(Object message) {
        log(message);
    }

    public static void logWithLabel(String label, Object message) {
        log(label, message);
    }

    public static void logWithTag(String label, Object message) {
        log(label, message);
    }

    public static void trace(Object message) {
        log(message);
    }

    /**
     * Not gated by DEBUG, unlike log.
     */
    public static void warn(Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String label, String message, Throwable e) {
        Log.w(tag, label + " " + message, e);
    }

    public static void logError(Object message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Forwards to the three-argument error, while logError(String, Throwable) writes directly
     * without a label.
     */
    public static void logError(String label, String message, Throwable e) {
        error(label, message, e);
    }

    public static void logError(String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }

    public static void error(Object message) {
        logError(message);
    }

    public static void error(String label, String message, Throwable e) {
        Log.e(tag, label + " " + message, e);
    }

    public static void e(Object message) {
        logError(message);
    }
}
