package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.base.dialog.core.LifecycleBase;

/**
 * 监听器委托
 *
 */
public class ListenerModule extends LifecycleBase {

    /**
     * Set through setListener. The Listener interface declares no methods, so subclasses decide
     * what it carries.
     */
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {

    }

    /**
     * Empty hook for subclasses.
     */
    public void load() {

    }

    /** Loads the ad into activity; the base class has no ad network and loads nothing. */
    public void loadAd(Activity activity) {
    }

    public interface Listener {
    }
}
