package com.velviria.almanac.habit.common.callback;

/**
 * Permit to tell the caller the result.
 */
public interface ResultCallback<T> {
    /**
     * Delivers the result, which may be null.
     */
    void onSuccess(T result);

    /**
     * Called when the work is finished.
     */
    void onFinish();
}
