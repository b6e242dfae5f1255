/*
 * Holds a banner's image, link and status, read from the config store under the key hl_nav_liebao
 * and parsed from JSON.
 */
package com.velviria.almanac.almanac.model;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.config.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner配置数据类
 */
public class BannerConfig {
    public String image;
    public String url;
    public int status;

    public BannerConfig(String image, String url, int status) {
        this.image = image;
        this.url = url;
        this.status = status;
    }

    /**
     * 读取key为hl_nav_liebao的banner配置
     */
    public static BannerConfig loadBanner(Context context) {
        String hlNavLiebao = "hl_nav_liebao";
        String data = ConfigStore.getValue(context, hlNavLiebao);
        return parseBanner(data);
    }

    /**
     * 解析banner配置的json，数据为空或格式错误时返回null
     */
    public static BannerConfig parseBanner(String data) {
        BannerConfig bannerConfig = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // image is required: without it getString throws and the method returns null; url
                // and status are optional and default to an empty string and 0. Example:
                // {"image":"a.png"} gives url "" and status 0.
                String image = jsonObject.getString("image");
                String url = jsonObject.optString("url");
                int status = jsonObject.optInt("status");
                bannerConfig = new BannerConfig(image, url, status);
            } catch (JSONException e) {
            }
        }
        return bannerConfig;
    }
}
