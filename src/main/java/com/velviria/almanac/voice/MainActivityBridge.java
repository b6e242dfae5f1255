/*
 * Returns the main activity class reported by ModuleHub's main service, looked up afresh on each
 * call.
 */
package com.velviria.almanac.voice;

import android.app.Activity;

import com.velviria.almanac.ModuleHub;

public final class MainActivityBridge {

    public static Class<? extends Activity> getMainActivityClass() {
        return ModuleHub.getInstance().getMainService().getMainActivityClass();
    }
}
