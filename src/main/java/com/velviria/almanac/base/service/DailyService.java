/*
 * Every start refreshes the weather notification through NotificationHelper and ignores the
 * intent's contents.
 */
package com.velviria.almanac.base.service;

import android.content.Intent;

import com.velviria.almanac.base.service.notify.NotificationHelper;

public class DailyService extends AlcBaseIntentService {
    public DailyService() {
        super(DailyService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        NotificationHelper.refreshWeatherNotify(getApplication());

    }
}
