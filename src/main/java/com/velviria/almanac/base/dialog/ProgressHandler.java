package com.velviria.almanac.base.dialog;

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

    public interface Listener {
    }
}
