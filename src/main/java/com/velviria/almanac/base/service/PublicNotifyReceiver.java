package com.velviria.almanac.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.common.AppInitPreference;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.date.DateUtils;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.core.log.Logger;
import com.velviria.push.core.PushManager;

import java.util.Calendar;
import java.util.List;

import oms.mmc.push.RemindReceiver;

/**
 * The desktop reminders' clock: on each minute of the reminder clock (RemindReceiver) it hands
 * AlcPublicService what is due (the day's festival from 9:30, notes due this minute, reminders put
 * off till now, weather emergencies kept back, due habits), refreshes the resident notices and
 * starts DailyService for the day's notice; each push message received goes to AlcPublicService
 * as a possible weather emergency.
 */
public class PublicNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            Intent weather = publicIntent(context, "action_desktop_weather_notify_key");
            weather.putExtra("ext_data_1", intent.getStringExtra(PushManager.EXTRA_TITLE));
            weather.putExtra("ext_data_2", intent.getStringExtra(PushManager.EXTRA_CONTENT));
            weather.putExtra("ext_data_3", intent.getStringExtra(PushManager.EXTRA_ACTION));
            context.startService(weather);
        } else if (RemindReceiver.ACTION_REMIND.equals(intent.getAction())) {
            onMinute(context, Calendar.getInstance());
        }
    }

    private void onMinute(Context context, Calendar now) {
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        Logger.log("DesktopNotifyReceiver", hour + ":" + minute);
        if (AppInitPreference.shouldShowNotifyAt(context, hour, minute)) {
            context.startService(publicIntent(context, "oms.mmc.desktop.notity"));
        }
        // the first minute of each day: the week calendar moves on a day, and the day's yi/ji notice
        SharedPreferences prefs = context.getSharedPreferences("PublicNotifyReceiver", Context.MODE_PRIVATE);
        String today = DateUtils.formatDate("yyyyMMdd");
        if (!today.equals(prefs.getString("notify_day", null))) {
            prefs.edit().putString("notify_day", today).apply();
            NotificationHelper.showWeekNotification(context);
            if (PreferenceHelper.isShowLocalPush(context)) {
                context.startService(new Intent(context, DailyService.class));
            }
        }
        // notes whose alert time (in seconds) falls in this minute, unless set to no reminder
        int start = (int) (now.getTimeInMillis() / 60000L * 60L);
        List<?> notes = NoteHelper.getYueLiData(start, start + 59);
        if (notes != null) {
            for (Object item : notes) {
                JishiMap note = (JishiMap) item;
                if (note.getAlertType() != 0) {
                    context.startService(publicIntent(context, "action_desktop_notes_notify_key").putExtra("ext_data_1", note));
                }
            }
        }
        context.startService(publicIntent(context, "action_desktop_temp_check_key"));
        if (AppInitPreference.shouldShowBadWeatherPush(context, now)) {
            context.startService(publicIntent(context, "action_desktop_weather_check_key"));
            NotificationHelper.pushWeatherAlarms(context);
            NotificationHelper.updateWeatherSticky(context, true);
        }
        if (AppInitPreference.shouldRequestSubscribe(context)) {
            context.startService(publicIntent(context, "action_notify_user_habit_key"));
        }
    }

    private static Intent publicIntent(Context context, String action) {
        return new Intent(context, AlcPublicService.class).putExtra("ext_data", action);
    }
}
