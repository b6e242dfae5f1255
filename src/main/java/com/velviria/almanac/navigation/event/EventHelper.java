package com.velviria.almanac.navigation.event;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics events of the screens, handed on to the analytics SDK. */
public final class EventHelper {

    private EventHelper() {
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
