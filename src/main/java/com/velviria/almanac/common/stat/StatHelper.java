package com.velviria.almanac.common.stat;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics events of the user pages. */
public final class StatHelper {

    private StatHelper() {
    }

    /** A tap on the score task page; label names what was tapped. */
    public static void onScoreTaskClick(Context context, String label) {
        MobclickAgent.onEvent(context, "user_score_task", label);
    }

    public static void onMessageClick(Context context) {
        MobclickAgent.onEvent(context, "user_message_click");
    }
}
