package oms.mmc.config;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/** Reads an online parameter (the online config SDK's stored value; null when there is none). */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static String getValue(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }
}
