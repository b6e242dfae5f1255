package com.velviria.almanac.base.dialog;

import android.content.Context;

import com.velviria.almanac.base.dialog.core.LifecycleBase;

import oms.mmc.util.IntentUtils;

/**
 * 推送委托设置基类
 */
public abstract class PushNotifyHandler extends LifecycleBase {

    /**
     * Holds the same value as PushConfig.openPushNotifyKey.
     */
    public static String openPushNotifyKey = "open_push_notify";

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
     * Delegates to IntentUtils.goMarket with the base context.
     */
    public void openNotifySettings() {
        IntentUtils.goMarket(getContext());
    }

    /** The settings page's push switch turned on and off, and its rate entry. */
    public abstract void openPush();

    public abstract void closePush();

    public abstract void onRateClick();

    /**
     * clear and reset are empty hooks for subclasses.
     */
    public void clear() {

    }

    public void reset() {

    }
}
