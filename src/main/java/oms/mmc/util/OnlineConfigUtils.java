package oms.mmc.util;

import android.content.Context;

/**
 * The online parameters (OnlineConfig) under the name its callers use.
 */
public class OnlineConfigUtils extends OnlineConfig {

    public static String getConfig(Context context, String key) {
        return getValue(context, key);
    }
}
