/*
 * Gives shared code one place to send a label-less analytics event: every method ends in logEvent,
 * which passes the event id straight to MobclickAgent.
 */
package com.velviria.almanac.support;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 公共，老黄历统一使用
 */
public class CommonEventLogger {

    public static void logEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }


    public static void logStatusClick(Context context) {
        logEvent(context, "status_click");
    }

    public static void logYueliClick(Context context) {
        logEvent(context, "yueli");
    }

    public static void logCustomEvent(Context context, String eventId) {
        logEvent(context, eventId);
    }
}
