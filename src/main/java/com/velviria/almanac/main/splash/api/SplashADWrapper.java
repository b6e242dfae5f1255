/*
 * Converts a splash-ad response between JSON and the wrapped SplashAdBean. toBean fills the bean
 * from a top-level "status" plus a nested "body" object, and toJson writes the same layout back. A
 * string produced by toJson can therefore be read again by toBean, and SplashAdCache relies on
 * this round trip to persist the bean.
 */
package com.velviria.almanac.main.splash.api;

import android.text.TextUtils;

import com.velviria.almanac.main.splash.bean.SplashAdBean;
import com.velviria.almanac.modelnterface.comment.IJsonable;
import com.velviria.almanac.support.JsonUtils;

import oms.mmc.util.DebugConfig;

import org.json.JSONObject;

public class SplashADWrapper implements IJsonable<SplashADWrapper> {

    /**
     * The bean is created eagerly, so a wrapper read from an empty cache still carries a bean with
     * zero, false and null fields.
     */
    public SplashAdBean mAdBean = new SplashAdBean();

    public boolean isValid() {
        return mAdBean != null;
    }

    /**
     * Fills the existing bean in place and returns this rather than a new object; an empty string
     * leaves every field untouched.
     */
    @Override public SplashADWrapper toBean(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JsonUtils.parseJson(json);
                // If body is absent this is null, and the next body read throws after status has
                // already been set; the catch logs it and leaves a partly filled bean.
                JSONObject body = jsonObject.optJSONObject("body");
                mAdBean.status = jsonObject.optInt("status");
                mAdBean.showTime = body.optInt("show_time");
                mAdBean.beginTime = body.optLong("begin_time");
                mAdBean.expiresTime = body.optLong("expires_time");
                mAdBean.image = body.optString("img");
                mAdBean.link = body.optString("link");
                mAdBean.closed = body.optBoolean("is_close");
                mAdBean.adId = body.optInt("id");
                mAdBean.title = body.optString("title");
                mAdBean.reqTime = body.optLong("req_time");
                mAdBean.path = body.optString("path");
                mAdBean.reqCount = body.optInt("req_count");
            } catch (Exception e) {
                DebugConfig.logError("[SplashADWrapper] toBean is error = " + e.toString());
            }
        }

        return this;
    }

    /**
     * Mirrors toBean's layout and key names: status at the top level and the other fields under
     * "body", with image written as "img" and closed as "is_close".
     */
    @Override public String toJson() {
        if (isValid()) {
            try {
                final JSONObject $body = new JSONObject();
                JsonUtils.putSafely($body, "show_time", mAdBean.showTime);
                JsonUtils.putSafely($body, "begin_time", mAdBean.beginTime);
                JsonUtils.putSafely($body, "expires_time", mAdBean.expiresTime);
                JsonUtils.putSafely($body, "img", mAdBean.image);
                JsonUtils.putSafely($body, "link", mAdBean.link);
                JsonUtils.putSafely($body, "is_close", mAdBean.closed);
                JsonUtils.putSafely($body, "id", mAdBean.adId);
                JsonUtils.putSafely($body, "title", mAdBean.title);
                JsonUtils.putSafely($body, "req_time", mAdBean.reqTime);
                JsonUtils.putSafely($body, "path", mAdBean.path);
                JsonUtils.putSafely($body, "req_count", mAdBean.reqCount);

                JSONObject jsonObj = new JSONObject();
                JsonUtils.putSafely(jsonObj, "status", mAdBean.status);
                JsonUtils.putSafely(jsonObj, "body", $body);

                return jsonObj.toString();
            } catch (Exception e) {
                DebugConfig.logError("[SplashADWrapper] toJson is error = " + e.toString());
            }
        }

        // Reached when the bean is missing or building the JSON throws.
        return null;
    }

}
