package oms.mmc.util;

import android.content.Context;

/** The connection check of NetworkUtil under the name these callers import. */
public class NetworkStatus extends NetworkUtil {

    public static boolean isConnected(Context context, boolean showTip) {
        return isNetworkConnected(context, showTip);
    }
}
