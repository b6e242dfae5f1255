/*
 * Base for push settings handlers. Subclasses implement turning push on and off and the rate
 * entry. openNotifySettings sends the user to the system notification settings. The lifecycle
 * hooks, clear and reset are empty here.
 */
package com.velviria.almanac.base.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.velviria.almanac.base.dialog.core.LifecycleBase;

import oms.mmc.util.IntentUtils;

/**
 * 推送委托设置基类
 */
public abstract class PushNotifyHandler extends LifecycleBase {

    /**
     * Key name for the push-enabled setting; PushConfig declares the same string.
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
     * Opens the system notification settings for this app with the base context.
     */
    public void openNotifySettings() {
        Context context = getContext();
        Intent intent;
        // From Android 8.0 an app notification settings page exists. Earlier versions open the app
        // details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Required because the base context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The settings page's push switch turned on and off, and its rate entry. */
    public abstract void openPush();

    public abstract void closePush();

    public abstract void onRateClick();

    public void clear() {

    }

    public void reset() {

    }
}
