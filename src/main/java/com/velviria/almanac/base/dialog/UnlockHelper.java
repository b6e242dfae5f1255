/*
 * Lifecycle wrapper that holds an activity and forwards create, resume and pause to an
 * UnlockDialogHandler. Each call is skipped while that handler is null.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.base.dialog.core.LifecycleBase;

public class UnlockHelper extends LifecycleBase {

    private Activity activity;
    private UnlockDialogHandler unlockHandler;

    /**
     * The activity is only returned by getActivity; it is not passed to the handler.
     */
    public UnlockHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Context context) {
        // The null check keeps these hooks from throwing when no handler is present.
        if (unlockHandler != null) {
            unlockHandler.onCreate(context);
        }
    }

    @Override
    public void onResume(Context context) {
        if (unlockHandler != null) {
            unlockHandler.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if (unlockHandler != null) {
            unlockHandler.onPause(context);
        }
    }

    public void release() {
    }

    /** The page shows again; a version refreshes its unlock state here. */
    public void onRefresh() {
    }
}
