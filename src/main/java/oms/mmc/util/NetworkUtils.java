/*
 * Static helpers that pass connection and device-id queries on to other classes, and compare
 * Build.VERSION.SDK_INT with fixed API levels (Honeycomb is 11, Jelly Bean is 16) to decide which
 * platform features to use. Nothing is cached, so each call reads the state again.
 */
package oms.mmc.util;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Connection state, device id and platform checks. */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.velviria.almanac.util.net.NetworkUtils.isNetworkAvailable(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * Returns the same value as getDeviceId, so the token and the device id are always equal.
     */
    public static String getDeviceToken(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Intent.FLAG_ACTIVITY_CLEAR_TASK is there from API 11. */
    public static boolean isClearTaskSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsNotificationBuilder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsBigContentView() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String formatTime(long millis) {
        // A new formatter on each call means no instance is shared between threads. It uses the
        // default time zone, so 0 gives 1970-01-01 08:00:00 in a UTC+8 zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
