package oms.mmc.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * The push library's local reminder clock: remind arms an alarm that goes off at the start of
 * each minute; each time, the app's reminders hear of it through the broadcast ACTION_REMIND,
 * kept to the app's own package.
 */
public class RemindReceiver extends BroadcastReceiver {

    public static final String ACTION_REMIND = "oms.mmc.push.action.REMIND";

    public static void remind(Context context, Intent intent) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.MINUTE, 1);
        Intent alarm = new Intent(intent).setClass(context, RemindReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), 60 * 1000L, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(ACTION_REMIND).setPackage(context.getPackageName()));
    }
}
