/*
 * Stand-in for the device-id SDK (utdid): a random id made once per install and kept in the shared
 * preferences "utdid".
 */
package com.velviria.core.utdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UtdidHelper {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
