/*
 * Forwards any fragment-creation arguments, as a varargs array, to the discover provider from
 * ModuleHub and returns its fragment, with no availability check.
 */
package com.velviria.almanac.navigation.discover;

import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;

public final class DiscoverFragmentBridge {

    public static Fragment createFragment(Object... objects) {
        return ModuleHub.getInstance().getDiscoverProvider().createFragment(objects);
    }
}
