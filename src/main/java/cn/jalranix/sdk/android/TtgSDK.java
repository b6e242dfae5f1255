package cn.jalranix.sdk.android;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the mall SDK; holds the application context once the SDK is set up, with the app key
 * and the parameters it sends along.
 */
public class TtgSDK {
    private static Context context;
    private static boolean isDebug;
    private static final Map<String, String> requestParameter = new HashMap<>();

    public static Context getContext() {
        return context;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    /** Sets the SDK up for the app and tells the callback the parameters its requests carry. */
    public static void init(Application application, String appKey, Map<String, String> params, TtgCallback callback) {
        context = application;
        requestParameter.clear();
        requestParameter.putAll(params);
        requestParameter.put("appKey", appKey);
        if (callback != null) {
            callback.onInitSuccess(new HashMap<>(requestParameter));
        }
    }
}
