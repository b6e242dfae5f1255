/*
 * Base helper with empty lifecycle hooks, enabled by default. It holds a callback for show,
 * dismiss and complete events, which subclasses fire through the protected field.
 */
package com.velviria.almanac.base.lifecycle;

import android.app.Activity;
import android.content.Context;

public class LifecycleHelper {

    protected LifecycleCallback callback;
    private Activity activity;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public boolean isEnabled() {
        return true;
    }

    public void onFinish() {

    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(LifecycleCallback callback) {
        // Replaces any earlier callback; passing null clears it.
        this.callback = callback;
    }

    public interface LifecycleCallback {
        void onShow();

        void onDismiss();

        void onComplete();
    }
}
