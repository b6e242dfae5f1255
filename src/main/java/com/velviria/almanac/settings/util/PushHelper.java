package com.velviria.almanac.settings.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * The push messages' state on the device: when the app starts, the messages it showed
 * (MessageHelper's notifications) are taken back, as the user is in the app now.
 */
public class PushHelper {

    public static void clear(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification shown : nm.getActiveNotifications()) {
                if (MessageHelper.TAG.equals(shown.getTag())) {
                    nm.cancel(shown.getTag(), shown.getId());
                }
            }
        }
    }
}
