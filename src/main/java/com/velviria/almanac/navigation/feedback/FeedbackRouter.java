/*
 * Opens the advice screen through ARouter only when ServiceGate reports "/feedback/service/main";
 * with the service missing the call returns without navigating or reporting.
 */
package com.velviria.almanac.navigation.feedback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.ServiceGate;

public final class FeedbackRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/feedback/service/main");
    }

    public static void openAdvice() {
        if (isServiceAvailable()) {
            ARouter.getInstance().build("/feedback/act/advice").navigation();
        }
    }
}
