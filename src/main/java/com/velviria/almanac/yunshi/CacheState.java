package com.velviria.almanac.yunshi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.velviria.almanac.common.util.AppHolder;

import java.util.List;

/**
 * Whether the home screen (HomeActivity) is alive in one of the app's tasks. Screens opened from a
 * notification or push ask it before going back, and open home first when it isn't.
 */
public class CacheState {

    static final String HOME_ACTIVITY = "com.velviria.almanac.main.HomeActivity";

    public static boolean isHomeRunning() {
        Context context = AppHolder.getInstance().getApplication();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (isHome(info.baseActivity) || isHome(info.topActivity)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValid() {
        return isHomeRunning();
    }

    public static boolean isCached() {
        return isHomeRunning();
    }

    public static boolean isHomeOpened() {
        return isHomeRunning();
    }

    public static boolean isActive() {
        return isHomeRunning();
    }

    private static boolean isHome(ComponentName component) {
        return component != null && HOME_ACTIVITY.equals(component.getClassName());
    }
}
