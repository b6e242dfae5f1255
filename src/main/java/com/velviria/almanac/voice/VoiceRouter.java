package com.velviria.almanac.voice;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.ServiceGate;

/**
 * Entry point for the today-voice activity. Does nothing when the CN app service
 * is not available.
 */
public final class VoiceRouter {

    /**
     * The route is usable only while the CN app service is registered.
     */
    private static boolean isVoiceModuleAvailable() {
        return ServiceGate.isAvailable("/cn/app/service/main");
    }

    public static void openTodayVoice(Context context, boolean autoPlay) {
        // Without that service the call returns silently. No route is built and the caller gets no
        // signal.
        if (!isVoiceModuleAvailable()) {
            return;
        }
        // autoPlay goes under ext_data_1, not ext_data.
        ARouter.getInstance()
                .build("/cn/activity/todayvoice")
                .withBoolean("ext_data_1", autoPlay)
                .navigation(context);
    }
}
