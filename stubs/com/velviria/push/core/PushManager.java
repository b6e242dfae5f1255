/*
 * Stand-in for the maker's push SDK (com.velviria.push.core), whose push service can't be had here:
 * it keeps the action handler and the on/off switch (shared preferences "push_core");
 * no message ever arrives from a server: a message handed in goes to the action handler (onMessage,
 * the user opened it) or to the app as the broadcast ACTION_MESSAGE (onNotice, it arrived).
 */
package com.velviria.push.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velviria.core.action.messagehandle.MessageHandler;

public class PushManager {

    public static final String ACTION_MESSAGE = "com.velviria.push.action.MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ACTION = "action";

    private static final PushManager INSTANCE = new PushManager();

    private MessageHandler handler;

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
    }

    public void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public void setActionHandler(MessageHandler handler) {
        setHandler(handler);
    }

    public void setDebugMode(boolean debug) {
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

    /** A push message as it arrives: its title, text and the app's action JSON, told to the app's own package. */
    public void onNotice(Context context, String title, String content, String action) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_ACTION, action));
    }
}
