/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig): the parameters live in the shared
 * preferences "umeng_online_config" (key -> value). There is no Umeng server here, so an update
 * keeps what is stored.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    public void updateOnlineConfig(Context context, String appkey, String channel) {
        prefs(context).edit().putLong("last_update", System.currentTimeMillis()).apply();
    }

    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
