/*
 * Holds one navigation ad entry (image, url, status) parsed from an online-config JSON string. The
 * two loaders read different config keys and share parse, which returns null instead of throwing
 * when the value is empty or malformed.
 */
package com.velviria.almanac.main.data;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.util.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NavAdItem {

    public String image;
    public String url;
    public int status;

    public NavAdItem(String image, String url, int status) {
        this.image = image;
        this.url = url;
        this.status = status;
    }

    public static NavAdItem loadWnlNav(Context context) {
        return parse(OnlineConfig.getValue(context, "wnl_nav_liebao"));
    }

    public static NavAdItem loadHlNav(Context context) {
        return parse(OnlineConfig.getValue(context, "hl_nav_liebao"));
    }

    public boolean isEnabled() {
        // Any nonzero status enables the entry; a missing status parses as 0, which means
        // disabled.
        return status != 0;
    }

    public static NavAdItem parse(String s) {
        NavAdItem nav = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject object = new JSONObject(s);
                // image is required: getString throws when it is absent, and the catch below turns
                // that into a null result. url and status are optional.
                String image = object.getString("image");
                String url = object.optString("url");
                int status = object.optInt("status");
                nav = new NavAdItem(image, url, status);
            } catch (JSONException ignored) {
            }

        }
        return nav;
    }
}
