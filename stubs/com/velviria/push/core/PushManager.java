/*
 * Stand-in for the maker's push SDK (com.velviria.push.core), whose push service can't be had here:
 * it keeps the app id, the action handler and the on/off switch (shared preferences "push_core");
 * no message ever arrives from a server, and a message handed in goes to the action handler.
 */
package com.velviria.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.core.action.messagehandle.MessageHandler;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private MessageHandler handler;
    private String appId;
    private boolean debugMode;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_core", Context.MODE_PRIVATE);
    }

    public void init(Context context, String appId) {
        setAppId(context, appId);
    }

    public void setAppId(Context context, String appId) {
        this.appId = appId;
    }

    public void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public void setActionHandler(MessageHandler handler) {
        setHandler(handler);
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public void setup(Context context, boolean enable) {
        setPushEnable(context, enable);
    }

    public void setPushEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("enabled", enable).apply();
    }

    /** A push message's action JSON, as the service would deliver it. */
    public void onMessage(Context context, String action) {
        if (handler != null) {
            handler.init(context);
            handler.handleAction(context, action);
        }
    }
}
