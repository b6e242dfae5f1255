package oms.mmc.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * The app's daily reminder: remind sets an alarm for the next 8 o'clock; when it goes off, the
 * app's public service shows the day's desktop reminder, and the next day's alarm is set.
 */
public class RemindReceiver extends BroadcastReceiver {

    static final String PUBLIC_SERVICE = "com.velviria.almanac.base.service.AlcPublicService";

    public static void remind(Context context, Intent intent) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent alarm = new Intent(intent).setClass(context, RemindReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent().setClassName(context, PUBLIC_SERVICE);
        service.putExtra("ext_data", "oms.mmc.desktop.notity");
        context.startService(service);
        remind(context, new Intent());
    }
}
