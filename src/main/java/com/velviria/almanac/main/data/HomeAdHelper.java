/*
 * Fetches the home-screen ad from the settings endpoint, decides whether it may be shown, and
 * caches both its raw JSON and its image. loadHomeAd drives the flow. The response goes through
 * parseAd and then shouldShow, and only when both pass is the JSON written with saveCache under
 * cacheKey and the image fetched by cacheAdImage. The key built in parseAd ties the steps
 * together: shouldShow reads it as a preference flag to tell whether the ad was already shown, and
 * the bitmap is saved under the same name.
 */
package com.velviria.almanac.main.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.thirdlibrary.BusEventCenter;
import com.velviria.almanac.thirdlibrary.busevent.BusEventType;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.util.storage.BitmapCache;
import com.velviria.almanac.common.PreferenceHelper;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdHelper {
    /**
     * Preference key under which the raw JSON of the last accepted home ad is stored.
     */
    public static String cacheKey = "ad_home_cache";

    /**
     * Missing fields fall back to the optX defaults (0 or an empty string). Only JSON that cannot
     * be parsed at all throws, and then null is returned.
     */
    public static HomeAdBean parseAd(String json) {
        HomeAdBean ad;
        try {
            ad = new HomeAdBean();
            JSONObject object = new JSONObject(json);
            ad.setAction_type(object.optInt("action_type"));
            long beginTime = object.optLong("begin_time");
            ad.setBegin_time(beginTime);
            long expires_time = object.optLong("expires_time");
            ad.setExpires_time(expires_time);
            ad.setShow_time(object.optLong("show_time"));
            ad.setImg(object.optString("img"));
            ad.setLink(object.optString("link"));
            ad.setTitle(object.optString("title"));
            ad.setUpdate_time(object.optLong("update_time"));
            // For example, begin 1000 and expires 2000 give "1000_2000_", so two ads with the same
            // time window share one key and one shown-flag.
            String key = beginTime + "_" + expires_time + "_";
            ad.setKey(key);
        } catch (JSONException e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }


    public static void loadHomeAd(final Context context) {
        AlmanacApi.requestAltSettingsUrl(context, new AbstractHttpCallback(context) {
            @Override
            public void onSuccess(String mDatas) {
                logAd(" home mDatas:" + mDatas);

                final HomeAdBean ad = parseAd(mDatas);
                if (ad != null && shouldShow(context, ad)) {
                    // The raw response is stored, not a re-serialized bean, and it is written
                    // before the image download starts, so a failed download still leaves the JSON
                    // cached.
                    saveCache(context, cacheKey, mDatas);
                    cacheAdImage(context, ad);
                }
            }
        });
    }

    public static void saveCache(Context context, String key, String value) {
        PreferenceHelper.getDefaultPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean shouldShow(Context context, HomeAdBean ad) {
        boolean should = false;
        // The current time is in seconds since the epoch, so begin_time and expires_time are
        // compared as seconds. The window is inclusive at both ends, and an ad whose expires_time
        // is missing (0) is always outside it.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (currentTime < ad.getBegin_time() || ad.getExpires_time() < currentTime) {
            logAd("不在显示时间内");
        } else {
            // A stored true under the ad's key marks it as already shown; with no entry, the
            // default false lets it show.
            should = !PreferenceHelper.getDefaultPrefs(context).getBoolean(ad.getKey(), false);
            if (!should) {
                logAd("已经显示过");
            }
        }
        return should;
    }


    public static void cacheAdImage(final Context context, final HomeAdBean ad) {
        ImageLoaderHelper.getInstance().loadImage(ad.getImg(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a completed load stores anything, since failure and cancel do nothing, so
                // no bitmap exists under the key until a load succeeds.
                BitmapCache.save(context, bitmap, ad.getKey());
                if (!PreferenceHelper.isHomeAdShown(context)) {
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    public static void postShowDialogEvent() {
        BusEventCenter.getInstance().post(new BusEventType(BusEventType.EventType.SHOW_HOME_DIALOG_INFO));
    }

    public static void logAd(String msg) {
        L.d("[Ad] " + msg);
    }
}
