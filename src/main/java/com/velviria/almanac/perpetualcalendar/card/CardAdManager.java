/*
 * Keeps the latest ad payload from the settings request in SharedPreferences, parses it into
 * AdCradBean objects, and splices each ad whose time window covers the current moment into a card
 * list as an AdCard. fetchAdData must have succeeded once before insertAds can find any ads, since
 * the stored default parses to an empty list. The static adCache links each inserted card's
 * adPosition to its bean.
 */
package com.velviria.almanac.perpetualcalendar.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;
import com.velviria.almanac.perpetualcalendar.bean.card.AdCradBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.DebugConfig;
import oms.mmc.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片广告管理的类
 */

public class CardAdManager {
    /**
     * Keyed by the list size at insertion time, so an ad inserted when the list had the same size
     * replaces the earlier entry; nothing here clears it.
     */
    public static SparseArray<AdCradBean> adCache = new SparseArray<>();

    /**
     * Fields absent from an entry fall back to 0 or an empty string through the opt getters. A
     * JSONException, such as a payload with no "lists" array or a non-object entry, ends parsing
     * and returns only the ads read before it.
     */
    public static List<AdCradBean> parseAdList(String jsonData) {
        List<AdCradBean> adLists = new ArrayList<AdCradBean>();
        try {
            JSONObject JsonObject = new JSONObject(jsonData);
            JSONArray list = JsonObject.getJSONArray("lists");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                AdCradBean ad = new AdCradBean();
                ad.setShow_type(json.optInt("show_type"));
                ad.setAction_type(json.optInt("action_type"));
                ad.setPosition(json.optInt("position"));
                ad.setUpdate_time(json.optLong("update_time"));
                ad.setBegin_time(json.optLong("begin_time"));
                ad.setExpires_time(json.optLong("expires_time"));
                ad.setImg(json.optString("img"));
                ad.setTitle(json.optString("title"));
                ad.setLink(json.optString("link"));
                ad.setDescribe(json.optString("describe"));
                adLists.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adLists;
    }

    /**
     * 保存广告数据
     *
     * @param jsonData 广告数据
     */
    public static void saveAdData(Context context, String jsonData) {
        SharedPreferences sp = context.getSharedPreferences("alc_card_ad_cache", Context.MODE_PRIVATE);
        sp.edit().putString("alc_card_ad_data", jsonData).commit();
    }

    /**
     * 获取广告数据
     */
    public static String loadAdData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("alc_card_ad_cache", Context.MODE_PRIVATE);
        return sp.getString("alc_card_ad_data", "");
    }

    /**
     * 获取广告信息接口
     */
    public static void fetchAdData(final Context context) {
        AlmanacApi.requestSettingsUrl(context, new AbstractHttpCallback(context) {
            // Only a successful response overwrites the cache; a failed request leaves the older
            // payload in place.
            @Override public void onSuccess(String mDatas) {
                CardAdManager.saveAdData(context, mDatas);
                logAd("card ad mDatas:" + mDatas);
            }
        });
    }

    public static void logAd(String msg){
        DebugConfig.log("[Ad] " + msg);
    }

    /**
     * 插入广告
     */
    public static List<AdCard> insertAds(Context context, List<AdCard> list) {
        // Seconds since the epoch, the same unit as begin_time and expires_time, which are
        // multiplied by 1000 only for logging.
        long currentTime = (Calendar.getInstance().getTimeInMillis()) / 1000;
        String adData = loadAdData(context);
        List<AdCradBean> adLists = parseAdList(adData);

        // A null list returns null, although the stored ads have already been parsed.
        if (list == null) return null;

        logAd(" ad size:" + adLists.size());
        for (int i = 0; i < adLists.size(); i++) {
            AdCradBean adBean = adLists.get(i);

            //获取该广告的开始时间
            long adStartTime = adBean.getBegin_time();
            //获取该广告的结束时间
            long adEndTime = adBean.getExpires_time();
            if (DebugConfig.isDebug) {
                logAd("开始时间：" + NetworkUtils.formatTime(adStartTime * 1000));
                logAd("结束时间：" + NetworkUtils.formatTime(adEndTime * 1000));
            }
            //该广告类型，0图片广告，1文字广告
            final int showtype = adBean.getShow_type();
            //获取当前位置
            final int position = adBean.getPosition();
            //判断当前广告是否符合显示时间
            if (adStartTime <= currentTime && adEndTime >= currentTime) {
                // Both ends of the window are inclusive: with begin 100 and expires 200 seconds,
                // the ad shows at 100 and at 200 but not at 201.
                Card adCard;
                // Any show_type other than 0 becomes a text ad, not only 1.
                if (showtype == 0) {
                    adCard = new Card(Card.CType.ADIMAGETYPE);
                } else {
                    adCard = new Card(Card.CType.ADTEXTTYPE);
                }

                AdCard adCard1 = new AdCard(adCard);
                // The size is taken before this ad is added, so each inserted ad raises the next
                // one's size and cache key by one. A position inside the list is used as is.
                // Otherwise the ad goes before the last item: position 12 in a 10-card list gives
                // index 9, and an empty list gives 0.
                final int listSize = list.size();
                //初始化广告位置
                adCard1.adPosition = listSize;
                //将该card的isAd赋值为true
                adCard1.isAd = true;

                //将该广告添加到缓存中
                adCache.put(adCard1.adPosition, adBean);

                //判断该广告插入的位置是否已经超过list的长度
                final int index = listSize > position ? position : Math.max(listSize - 1, 0);
                //将广告插入到该位置
                list.add(index, adCard1);
            } else {
                logAd("不符合显示时间！");
            }
        }
        // The caller's list is modified in place and returned.
        return list;
    }
}
