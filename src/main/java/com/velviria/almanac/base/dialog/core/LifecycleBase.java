package com.velviria.almanac.base.dialog.core;

import android.content.Context;

import oms.mmc.delegate.BaseDelegate;

/**
 * A registered module that follows a page's lifecycle. The registry makes it with the no-arg
 * constructor and attaches the context; initialize attaches a context and runs onCreate.
 */
public abstract class LifecycleBase extends BaseDelegate {

    public abstract void onCreate(Context context);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public void initialize(Context context) {
        attachContext(context);
        onCreate(context);
    }
}
