package com.velviria.almanac.settings.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.settings.R;
import com.velviria.almanac.settings.bean.MessageItem;

/**
 * Shows a message (one the app sends itself, such as a discovery card's offer) as a notification
 * under the tag "setting_message", its id the message's id. Tapping it opens the message's link
 * (the extra's actionContent, else its url: a web or market address), or the app when there is none.
 */
public class MessageHelper {

    static final String TAG = "setting_message";

    public static void send(MessageItem item, Context context) {
        String link = item.getExtra() != null ? item.getExtra().getActionContent() : null;
        if (TextUtils.isEmpty(link)) {
            link = item.getUrl();
        }
        Intent open;
        if (!TextUtils.isEmpty(link) && Uri.parse(link).getScheme() != null) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = NotificationHelper.buildNotification(context, item.getTitle(),
                item.getContent(), R.drawable.almanac_ic_launcher);
        notification.contentIntent = PendingIntent.getActivity(context, item.getId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(TAG, item.getId(), notification);
    }
}
