/*
 * Stand-in for the maker's share library: the result of a share. Callers implement it under three
 * forms (onSuccess/onCancel, onComplete/onCancel and onShareSuccess/onShareFailure), so each method
 * has an empty default.
 */
package com.velviria.core.share.listener;

import cn.sharesdk.framework.Platform;

public interface ShareListener {

    default void onSuccess(Platform platform) {
    }

    default void onComplete(Platform platform) {
    }

    default void onCancel(Platform platform) {
    }

    default void onShareSuccess(Platform platform) {
    }

    default void onShareFailure(Platform platform) {
    }
}
