/*
 * Writes debug-level lines to android.util.Log under the tag lib_login or a given tag; a null
 * message is printed as the text null.
 */
package oms.mmc.liba_login.util;

import android.util.Log;

/** The login library's log. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        log("lib_login", message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
