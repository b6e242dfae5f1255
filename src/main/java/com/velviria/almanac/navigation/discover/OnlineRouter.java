/*
 * Opens online-module screens through ARouter, each only when ServiceGate reports
 * "/gm/app/service/main". Otherwise the call does nothing, and the caller gets no signal that
 * nothing opened.
 */
package com.velviria.almanac.navigation.discover;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.ServiceGate;

public class OnlineRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/gm/app/service/main");
    }

    /**
     * detailId travels as the "ext_data" string; a null or empty id is still sent, since only the
     * service is checked.
     */
    public static void openOnlineDetail(Context context, String detailId) {
        if (isServiceAvailable()) {
            ARouter.getInstance().build("/online/act/detail").withString("ext_data", detailId).navigation(context);
        }
    }

    public static void openHeHun(Context context) {
        if (isServiceAvailable()) {
            ARouter.getInstance().build("/online/act/hehun").navigation(context);
        }
    }

    public static void openOnlineUsers(Context context) {
        if (isServiceAvailable()) {
            ARouter.getInstance().build("/online/act/onlineuser").navigation(context);
        }
    }
}
