/*
 * Builds this app's launch intent and broadcasts a request to the launcher for a home-screen
 * shortcut that opens it, using the app's label and icon.
 */
package com.velviria.core.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Puts a shortcut to the app's launcher page on the home screen, by the launcher's install-shortcut
 * broadcast.
 */
public class ShortcutHelper {

    public static void addShortcut(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            // Without a launch activity the shortcut would have nothing to open, so no broadcast
            // is sent.
            return;
        }
        ApplicationInfo info = activity.getApplicationInfo();
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getPackageManager().getApplicationLabel(info));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, info.icon));
        // This extra asks launchers that honour it not to add a second shortcut if one already
        // exists.
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
    }
}
