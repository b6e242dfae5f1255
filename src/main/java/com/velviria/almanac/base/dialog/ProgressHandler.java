package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.base.dialog.core.LifecycleBase;

public class ProgressHandler extends LifecycleBase {

    /**
     * Set through setListener. Listener declares no methods.
     */
    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        // The default returns -1. Subclasses override this to report real progress.
        return -1;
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

    /** Loads the ad into activity; the base class has no ad network and loads nothing. */
    public void loadAd(Activity activity) {
    }

    public void pause(Context context) {
        onPause(context);
    }

    public void resume(Context context) {
        onResume(context);
    }

    public interface Listener {
    }

    /** The splash page's listener. */
    public interface Callback2 extends Listener {
    }
}
