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

import java.util.Calendar;

/**
 * The reminder of the 1st and the 15th of the lunar month (setting "notify_lunar_1_15"): each
 * start posts today's reminder when the setting is on and today is such a day, and takes it back
 * when the setting is off; then the service stops.
 */
public class LunarRemindService extends Service {

    static final int NOTIFY_ID = 1041;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (PreferenceHelper.getPreferenceBoolean(this, "notify_lunar_1_15")) {
            AlmanacData today = AlmanacCalculator.getAlmanacData(this, Calendar.getInstance());
            if (today.lunarDay == 1 || today.lunarDay == 15) {
                nm.notify(NOTIFY_ID, NotificationHelper.buildNotification(this,
                        getString(R.string.alc_remind_lunar_title), today.lunarDateStr, R.drawable.almanac_ic_launcher));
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
