package oms.mmc.util;

import android.content.Context;

/**
 * The app's distribution channel. This build is published under one channel, its package name
 * (the channel the push service reports too).
 */
public class AppInfo {

    public static String getChannel(Context context) {
        return context.getPackageName();
    }
}
