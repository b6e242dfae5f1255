package cn.jalranix.sdk.android;

import android.content.Context;

/**
 * Entry of the mall SDK; holds the application context once the SDK is set up.
 */
public class TtgSDK {
    private static Context context;

    public static Context getContext() {
        return context;
    }
}
