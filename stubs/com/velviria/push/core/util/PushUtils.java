/*
 * Stand-in for the maker's push SDK helpers: tags are kept in the shared preferences "push_core"
 * (there is no push server to send them to), the device id is the local install id.
 */
package com.velviria.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velviria.core.utdid.UtdidHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PushUtils {

    private static boolean debug;

    public interface TagCallback {
        void onResult(boolean success);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_core", Context.MODE_PRIVATE);
    }

    public static void addTags(Context context, TagCallback callback, String... tags) {
        Set<String> all = new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
        if (tags != null) {
            all.addAll(Arrays.asList(tags));
        }
        prefs(context).edit().putStringSet("tags", all).apply();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public static void setDebug(Context context, boolean enabled) {
        debug = enabled;
    }

    public static void reportStartup(Context context) {
        prefs(context).edit().putLong("last_startup", System.currentTimeMillis()).apply();
        if (debug) {
            Log.d("push", "startup reported");
        }
    }

    public static String getDeviceId(Context context) {
        return UtdidHelper.getUtdid(context);
    }

    public static String getChannel(Context context) {
        return context.getPackageName();
    }
}
