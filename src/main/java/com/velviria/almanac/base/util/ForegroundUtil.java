package com.velviria.almanac.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Whether a desktop reminder may pop up now: not while another app is in front; the home screen
 * (a launcher) or this app in front, or nothing known in front, lets it show.
 */
public class ForegroundUtil {

    public static boolean canShowDialog(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        Set<String> allowed = new HashSet<String>();
        allowed.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            allowed.add(info.activityInfo.packageName);
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String pkg : packages) {
                if (pkg != null && !allowed.contains(pkg.split(":")[0])) {
                    return false;
                }
            }
        }
        return true;
    }
}
