/*
 * Static helpers that answer from the context passed in and keep no state between calls. They
 * cover whether the running process is the app's main one, the screen size class, dp-to-pixel
 * conversion, and the heights of the system bars and the theme's action bar. The bar heights come
 * from the platform's own dimension resources, or from the theme attribute.
 */
package com.velviria.almanac.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.util.TypedValue;

import java.util.List;

/**
 * Screen sizes and the process the app runs in.
 */
public class ScreenUtils {

    /** True when this is the app's main process (not a service's own process). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or its process list may be null; both cases skip the loop and reach
        // the final return.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // The main process carries the package name as its process name, so a process
                    // with any other name gives false.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Reached when the process list is unavailable or has no entry for this pid.
        return true;
    }

    public static boolean isTablet(Context context) {
        // SIZE_MASK keeps only the size bits, so large and xlarge screens both count as tablets
        // and normal or small ones do not.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** The height of a tool bar (the action bar size of the theme). */
    public static int getTopBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The attribute holds a complex dimension value, which this turns into whole pixels
            // for the current display.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Used when the theme does not resolve actionBarSize.
        return dpToPx(context, 56);
    }

    public static int getTitleBarHeight(Context context) {
        return getTopBarHeight(context);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when the platform has no dimen of that name, and the height is
        // then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
