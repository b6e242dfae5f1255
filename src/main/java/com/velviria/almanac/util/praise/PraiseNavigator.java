package com.velviria.almanac.util.praise;

import android.app.Activity;

import oms.mmc.util.IntentUtils;

/**
 * Takes the user to the app's market page to praise it.
 */
public class PraiseNavigator {

    public static void open(Activity activity) {
        IntentUtils.goMarket(activity);
    }
}
