/*
 * Stand-in for Umeng online config (com.umeng.onlineconfig): the parameters live in the shared
 * preferences "umeng_online_config" (key -> value). There is no Umeng server here; an update reads
 * the settings file named by the system property almanac.online_config instead (a JSON object, key
 * -> value, a value that is an object or array kept as its JSON text) and stores its parameters.
 * Unset, an update keeps what is stored.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

public class OnlineConfigAgent {

    public static final String PROPERTY = "almanac.online_config";

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    public void updateOnlineConfig(Context context, String appkey, String channel) {
        SharedPreferences.Editor editor = prefs(context).edit().putLong("last_update", System.currentTimeMillis());
        String path = System.getProperty(PROPERTY);
        if (path != null) {
            try {
                JSONObject params = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                        StandardCharsets.UTF_8));
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    editor.putString(key, params.get(key).toString());
                }
            } catch (Exception e) {
                // an unreadable file is like no answer from the server: what is stored stays
            }
        }
        editor.apply();
    }

    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
