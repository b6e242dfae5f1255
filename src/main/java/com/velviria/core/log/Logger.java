package com.velviria.core.log;

import android.util.Log;

/**
 * The app's own log: a tag and a debug switch set at start, debug output only while the switch is
 * on, errors always.
 */
public class Logger {

    private static String tag = "almanac";
    private static boolean debug;

    public static void setTag(String newTag) {
        tag = newTag == null || newTag.length() == 0 ? "almanac" : newTag;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String label, String message) {
        if (debug) {
            Log.d(tag, label + " " + message);
        }
    }

    public static void d(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String label, String message) {
        if (debug) {
            Log.i(tag, label + " " + message);
        }
    }

    public static void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
