package oms.mmc.util;

import android.content.Context;

/** The connection check of NetworkUtils under the name these callers import (they pass showTip false). */
public class NetworkUtil extends NetworkUtils {

    public static boolean isNetworkConnected(Context context, boolean showTip) {
        return isNetworkAvailable(context);
    }
}
