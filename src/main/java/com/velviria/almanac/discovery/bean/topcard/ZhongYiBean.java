/*
 * Top-strip tile that opens the health main page for the moment of the click.
 */
package com.velviria.almanac.discovery.bean.topcard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.navigation.health.HealthRouter;

import java.util.Calendar;

public class ZhongYiBean extends TopCardBean {
    public ZhongYiBean(String title, Drawable icon) {
        super(title, icon);
    }

    @Override
    public void onClick(Context context, boolean isTopStrip) {
        super.onClick(context, isTopStrip);
        // The current time in epoch milliseconds is passed, so the health page starts at now.
        long time = Calendar.getInstance().getTimeInMillis();
        HealthRouter.openHealthMain(context, time);
    }
}
