/*
 * Persists the single splash-ad record as a JSON string in a private preferences file and rebuilds
 * it through SplashADWrapper; it also deletes downloaded image files by path.
 */
package com.velviria.almanac.main.splash.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import oms.mmc.util.DebugConfig;

public class SplashAdCache {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("alc_splash", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void saveSplashData(Context context, String json) {
        DebugConfig.logDebug("[SplashADManage] cacheSplashData = " + json);
        // Overwrites the one "splash_data" entry; commit writes synchronously before returning.
        getPrefs(context).edit().putString("splash_data", json).commit();
    }

    public static SplashADWrapper loadSplashData(Context context) {
        // With nothing stored, the empty default makes toBean skip parsing, so callers get a
        // wrapper with a default bean rather than null.
        String json = getPrefs(context).getString("splash_data", "");
        DebugConfig.logDebug("[SplashADManage] getCacheSplashData = " + json);
        return new SplashADWrapper().toBean(json);
    }

    /**
     * Empty paths and absent files are ignored, and the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
