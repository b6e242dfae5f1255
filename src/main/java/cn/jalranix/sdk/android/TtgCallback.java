package cn.jalranix.sdk.android;

import java.util.Map;

/**
 * What the mall SDK tells the app about its set-up: onInitSuccess with the parameters it sends on
 * each request, onBcSuccess / onBcFial for the shopping-account service behind it.
 */
public class TtgCallback {

    public void onInitSuccess(Map<String, String> requestParameter) {
    }

    public void onBcSuccess() {
    }

    public void onBcFial(int code, String message) {
    }
}
