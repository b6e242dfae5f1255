/*
 * Stand-in for the maker's push SDK: the SDK reports each opened screen as app use; there is no
 * push server here, so nothing is reported.
 */
package com.velviria.push.core.util;

import android.app.Activity;

public class PushUtil {

    public static void onActivityCreate(Activity activity) {
    }
}
