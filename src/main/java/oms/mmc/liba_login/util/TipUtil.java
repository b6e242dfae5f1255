package oms.mmc.liba_login.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics of the login library. */
public final class TipUtil {

    private TipUtil() {
    }

    /** Reports a mission the user completed. */
    public static void onMissionComplete(Context context, String title) {
        MobclickAgent.onEvent(context, "user_mission_complete", title);
    }
}
