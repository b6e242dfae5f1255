package com.velviria.almanac.base.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.feast.core.Feast;

import java.util.Calendar;

/**
 * The festival and solar term reminder (setting "notify_jeiri_jieqi"): each start posts today's
 * festivals and solar term when the setting is on and today has any, and takes the reminder back
 * when the setting is off; then the service stops. The settings page starts it again when the
 * setting or the region changes.
 */
public class PublicHolidayRemindService extends Service {

    static final int NOTIFY_ID = 1042;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (PreferenceHelper.getPreferenceBoolean(this, "notify_jeiri_jieqi")) {
            AlmanacData today = AlmanacCalculator.getAlmanacData(this, Calendar.getInstance());
            StringBuilder names = new StringBuilder();
            if (today.festivalList != null) {
                for (Feast feast : today.festivalList) {
                    names.append(names.length() > 0 ? " " : "").append(feast.name);
                }
            }
            if (names.length() > 0) {
                nm.notify(NOTIFY_ID, NotificationHelper.buildNotification(this,
                        getString(R.string.alc_remind_festival_title), names.toString(), R.drawable.almanac_ic_launcher));
            }
        } else {
            nm.cancel(NOTIFY_ID);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
