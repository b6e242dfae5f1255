/*
 * Activity support delegate whose attach, init and destroy hooks are all empty, so any behaviour
 * comes from subclasses.
 */
package com.velviria.almanac.base.dialog;

import android.support.v4.app.FragmentActivity;

import oms.mmc.delegate.BaseDelegate;

/**
 * Activity的支持委托
 */
public class ActivityDelegate extends BaseDelegate {

    /**
     * @param activity FragmentActivity
     */
    public void attach(FragmentActivity activity) {

    }

    public void init() {

    }

    public void destroy() {
    }

}
