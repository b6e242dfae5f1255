package com.velviria.core.uit;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The maker's UI toolkit: set up at start with the screen's metrics, which it turns dp into px
 * with.
 */
public class UiToolkit {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
