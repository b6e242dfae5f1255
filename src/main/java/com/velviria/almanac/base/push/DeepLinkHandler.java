/*
 * Turns a deep-link intent into a PushRouter call. Only URIs with host m.app.example and last path
 * segment module are handled. Their id and extra query parameters are packed into JSON.
 */
package com.velviria.almanac.base.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App DeepLink的处理
 */
public class DeepLinkHandler {

    /**
     * 处理DeepLink打开的事件
     */
    public static void handleIntent(Context context, Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if ("m.app.example".equals(uri.getHost()) && "module".equals(uri.getLastPathSegment())) {
                    String id = uri.getQueryParameter("id");
                    String extra = uri.getQueryParameter("extra");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A missing id puts null, which adds no key, so PushRouter's optInt reads
                        // 0.
                        jsonObject.put("id", id);
                        // An empty extra is left out, so PushRouter's optString reads an empty
                        // string.
                        if (!TextUtils.isEmpty(extra)) {
                            jsonObject.put("extra", extra);
                        }
                        PushRouter.route(context, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
