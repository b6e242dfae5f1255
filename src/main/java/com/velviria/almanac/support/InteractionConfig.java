/*
 * Reads JSON settings from the online configuration service and turns them into an on/off flag, a
 * launch URL or CommentPage lists. Every read goes through OnlineConfigUtils.getConfig with a key,
 * and when nothing is stored the code asks OnlineConfigAgent for a refresh, so a later call may
 * find the value. parseConfig is the shared path for the three list getters. It maps each JSON
 * entry onto CommentItem fields that CardActionHandler reads when a card is tapped.
 */
package com.velviria.almanac.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.modelnterface.comment.CommentPage;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.util.common.AppUtils;
import com.velviria.core.utdid.UtdidUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.NetworkUtils;
import oms.mmc.util.OnlineConfigUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动在线配置等
 */
public class InteractionConfig {

    /**
     * 拉取所有
     */
    public static void fetchOnlineConfig(Context context) {
        // Requests a refresh of all online parameters for the given app key and channel name. The
        // methods below call it whenever a value is missing, and isHoudongEnabled and register
        // call it every time.
        OnlineConfigAgent.getInstance().updateOnlineConfig(context, "YOUR_UMENG_APP_KEY", "顺历复制版");
    }

    /**
     * Public and non-final, so other code can reassign the key that isHoudongEnabled and
     * openHoudongPage read.
     */
    public static String cacheKey = "alc_houdong_data_baidu";

    /**
     * 是否可以打开互动
     */
    public static boolean isHoudongEnabled(Context context) {
        // A refresh is requested on every call, but the next line reads whatever is stored at that
        // moment.
        fetchOnlineConfig(context);

        String jsonstr = OnlineConfigUtils.getConfig(context, cacheKey);
        if (!TextUtils.isEmpty(jsonstr)) {
            // parseJson turns malformed text into an empty object, where optInt yields 0, so bad
            // or missing data reads as disabled; only a status of exactly 1 enables.
            JSONObject jsonObject = JsonUtils.parseJson(jsonstr);
            int status = jsonObject.optInt("status");
            return (1 == status);
        }
        return false;
    }

    /**
     * 打开互动
     */
    public static void openHoudongPage(Context context) {
        //如果没有就拉取，有就显示出来
        String jsonstr = OnlineConfigUtils.getConfig(context, cacheKey);
        // With nothing stored, this call only requests a refresh and opens no page.
        if (TextUtils.isEmpty(jsonstr)) {
            fetchOnlineConfig(context);
        } else {
            JSONObject jsonObject = JsonUtils.parseJson(jsonstr);
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("name");
            String id = UtdidUtils.getUtdid(context);
            String channel = "android_laohuangli"; //本地的channel
            String deviceId = id;
            // From API 23 the device id from NetworkUtils replaces the utdid; on older versions
            // the utdid is sent.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                deviceId = NetworkUtils.getDeviceId(context);
            }
            // The query is appended with a leading "?", so a stored url "/hd" becomes
            // "/hd?device=<id>&channel=android_laohuangli".
            StringBuffer sb = new StringBuffer(url);
            sb.append("?device=").append(deviceId).append("&channel=").append(channel);
            url = sb.toString();
            WebRouter.openWebUrlWithTitle(url, title);
        }
    }

    /**
     * 获取发现顶部banner
     */
    public static CommentPage getBannerConfig(Context context, boolean isGm) {
        if (isGm) {
            return parseConfig(context, "alc_discovery_banner_gm");
        }
        return parseConfig(context, "alc_discovery_banner_cn");
    }

    /**
     * 获取万年历轮播广告的配置
     *
     * @param context
     */
    public static CommentPage getWannianliJdConfig(Context context) {
        return parseConfig(context, AppUtils.isGmChannel(context) ? "alc_wannianli_jd_gm" : "alc_wannianli_jd");
    }

    /**
     * 获取天气视图的上面信息流
     */
    public static CommentPage getWeatherTopConfig(Context context) {
        return parseConfig(context, AppUtils.isGmChannel(context) ? "alc_weather_top_gm" : "alc_weather_top_cn");
    }

    /**
     * Returns a page and not null. With nothing stored, hasMore is false, the page has no comments
     * and a refresh is requested. Otherwise hasMore follows "enable", which is false when absent.
     */
    public static CommentPage parseConfig(Context context, String key) {
        String jsonstr = OnlineConfigUtils.getConfig(context, key);
        CommentPage commentPage = new CommentPage();

        if (TextUtils.isEmpty(jsonstr)) {
            fetchOnlineConfig(context);
            commentPage.setHasMore(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                boolean status = jsonObject.optBoolean("enable");
                // optString gives the text of the value, whether "list" holds a JSON array or a
                // string containing one, and the text is parsed again below.
                String appListStr = jsonObject.optString("list");
                commentPage.setHasMore(status);// 设置是否显示广告
                if (!TextUtils.isEmpty(appListStr)) {
                    JSONArray appList = new JSONArray(appListStr);
                    List<CommentItem> commentItems = new ArrayList<CommentItem>();
                    for (int i = 0; i < appList.length(); i++) {
                        // app_icon goes to time, app_name to content, app_pkg to nickname, app_url
                        // to avatar and app_outopen to liked, which are the names
                        // CardActionHandler reads.
                        JSONObject app = appList.getJSONObject(i);
                        CommentItem commentItem = new CommentItem();
                        commentItem.setTime(app.optString("app_icon"));
                        commentItem.setContent(app.optString("app_name"));
                        commentItem.setNickname(app.optString("app_pkg"));
                        commentItem.setAvatar(app.optString("app_url")); //广告url
                        commentItem.setLiked(app.optBoolean("app_outopen")); //是否跳转商店
                        commentItems.add(commentItem);
                    }
                    commentPage.setComments(commentItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return commentPage;
    }

    /**
     * A page that shows online-configured entries registers when it opens: the parameters are
     * refreshed for it.
     */
    public static void register(Context target) {
        // Only requests a refresh; nothing about target is recorded.
        fetchOnlineConfig(target);
    }

    public static Object loadStub(Context context, String key) {
        return null;
    }
}
