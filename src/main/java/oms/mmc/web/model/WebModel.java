package oms.mmc.web.model;

import android.content.Context;

/**
 * The web set-up at start. The app's web pages need nothing from it here (no web service of the
 * maker is reached), so init only reports whether an app id was given.
 */
public final class WebModel {

    public interface InitCallback {
        void onResult(boolean success);
    }

    private WebModel() {
    }

    public static void init(Context context, String appId, InitCallback callback) {
        if (callback != null) {
            callback.onResult(appId != null && appId.length() > 0);
        }
    }
}
