package oms.mmc.web.model;

import android.content.Context;

/**
 * The in-app web pages' set-up: the app id their requests carry.
 */
public class WebModel {

    private static String appId;

    public interface InitCallback {
        void onResult(boolean success);
    }

    public static void init(Context context, String id, InitCallback callback) {
        appId = id;
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
