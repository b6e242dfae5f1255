/*
 * Adds to the fragment factory a way to hand the implementation a Fragment to record after
 * creation.
 */
package com.velviria.almanac.modelnterface.module.bridge;

import android.support.v4.app.Fragment;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

public interface FragmentBridge extends FragmentFactory {

    /**
     * 记录 fragment
     */
    void attachFragment(Fragment fragment);
}
