package oms.mmc.pay.util;

import android.util.Log;

/** STAND-IN for the payment SDK's logger: plain log lines. */
public class PayLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
