/*
 * Stand-in for ShareSDK (cn.sharesdk), which can't be had here: no social platform client exists on
 * this machine, so each platform is a local object that is never authorised.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return appContext == null ? null : new Platform(name);
    }
}
