/*
 * Stand-in for the push SDK's action handler: a push message carries a JSON action
 * {"type": "url" | "dial" | "module" | "market" | "treasury", "content": "..."}; handleAction sends
 * it to the method of that type, which an app overrides.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler {

    public void init(Context context) {
    }

    public void handleAction(Context context, String appActionJSONObject) {
        String type;
        String content;
        try {
            JSONObject json = new JSONObject(appActionJSONObject);
            type = json.optString("type");
            content = json.optString("content", null);
        } catch (JSONException e) {
            return;
        }
        if ("url".equals(type)) {
            openUrl(context, content);
        } else if ("dial".equals(type)) {
            dial(context, content);
        } else if ("module".equals(type)) {
            openModule(context, content);
        } else if ("market".equals(type)) {
            openMarket(context, content);
        } else if ("treasury".equals(type)) {
            openTreasury(context, content);
        }
    }

    public void openTreasury(Context context, String appActionJSONObject) {
    }

    public void openUrl(Context context, String url) {
    }

    public void dial(Context context, String phone) {
    }

    public void openModule(Context context, String od) {
    }

    public void openMarket(Context context, String appActionJSONObject) {
    }
}
