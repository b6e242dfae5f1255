/* Stand-in for the payment SDK's logger: plain log lines. */
package oms.mmc.pay.util;

import android.util.Log;

public class PayLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
