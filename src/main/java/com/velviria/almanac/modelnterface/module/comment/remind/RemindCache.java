/*
 * Persists a RemindWrapper as JSON text in the "alc_remind" SharedPreferences file under the key
 * "r_data", and rebuilds a wrapper from that text. Saving uses commit, so the write completes
 * before the method returns. Loading always returns a new wrapper, which is empty when nothing is
 * stored because toBean skips empty text. Both paths log the JSON.
 */
package com.velviria.almanac.modelnterface.module.comment.remind;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.core.log.Logger;

public class RemindCache {


    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("alc_remind", Context.MODE_MULTI_PROCESS);
    }

    public static void saveRemindList(Context context, RemindWrapper wrapper) {
        SharedPreferences preferences = getPreferences(context);
        log("cacheRemindList=" + wrapper.toJson());
        preferences
                .edit()
                .putString("r_data", wrapper.toJson())
                .commit();
    }

    public static RemindWrapper loadRemindList(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String listStr = preferences
                .getString("r_data", "");
        log("getCachedRemingList=" + listStr);
        RemindWrapper wrapper = new RemindWrapper();
        wrapper.toBean(listStr);
        return wrapper;
    }

    private static void log(String msg) {
        Logger.d("[jishi] [remind] " + msg);
    }
}
