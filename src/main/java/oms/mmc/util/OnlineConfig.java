package oms.mmc.util;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * The app's online parameters, as the online-config service last delivered them; "" when unset.
 */
public class OnlineConfig {

    public static String getValue(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }
}
