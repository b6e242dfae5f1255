/*
 * Sends app usage events to the Umeng analytics agent (MobclickAgent) through static one-line
 * wrappers, each tied to a fixed event id so callers never repeat the id strings. Methods with a
 * label parameter pass it as the event's label, some after adding a fixed Chinese prefix, while
 * the rest send the bare event. Three share methods funnel into onWebShare with fixed labels. Two
 * methods, onWeatherRequestFailed and onWebviewResult, first check network availability and send
 * nothing while offline. The class holds no state, so calls may come in any order.
 */
package com.velviria.almanac.support;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.util.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.NetworkUtils;

/**
 * Stateless holder of static methods: callers pass a Context for the analytics agent, and nothing
 * is kept between calls.
 */
public class AlmanacEventLogger {

    public static void onTabClicked(Context context, String label) {
        // The label groups counts under the one "tabclicked" event, so each tab name is reported
        // as a separate value rather than as a separate event.
        MobclickAgent.onEvent(context, "tabclicked", label);
    }

    public static void onCardClicked(Context context, String label) {
        // Unlike its neighbours this event id is a Chinese string, so the id registered on the
        // analytics side must match it character for character.
        MobclickAgent.onEvent(context, "卡片点击", label);
    }

    public static void onDiscoverTabClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "discovertab", label);
    }

    /**
     * Label-less events such as this one only count occurrences, with no value to break them down
     * by.
     */
    public static void onMoreNewsClicked(Context context) {
        MobclickAgent.onEvent(context, "morenews");
    }

    public static void onNoticeRead(Context context, String label) {
        MobclickAgent.onEvent(context, "noticeread", label);
    }

    public static void onNoticeReadAll(Context context) {
        MobclickAgent.onEvent(context, "noticereadall");
    }

    public static void onWeatherRecommendAppClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "weth_tuijian_app", label);
    }

    public static void onJishiClicked(Context context, String text) {
        MobclickAgent.onEvent(context, "jishiclicked", text);
    }

    public static void onScheduleViewed(Context context) {
        MobclickAgent.onEvent(context, "scheduleViewed");
    }

    public static void onScheduleEdit(Context context) {
        MobclickAgent.onEvent(context, "scheduleEdit");
    }

    public static void onScheduleDelete(Context context) {
        MobclickAgent.onEvent(context, "scheduleDelete");
    }

    public static void onAddJishi(Context context, String label) {
        MobclickAgent.onEvent(context, "addJishi", label);
    }

    public static void onJishiSearch(Context context) {
        MobclickAgent.onEvent(context, "jishiSearch");
    }

    public static void onFestivalViewed(Context context) {
        MobclickAgent.onEvent(context, "festivalViewed");
    }

    public static void onMemoFastAdd(Context context) {
        MobclickAgent.onEvent(context, "memofastAdd");
    }

    public static void onMemoViewed(Context context) {
        MobclickAgent.onEvent(context, "memoViewed");
    }

    public static void onMemoEdit(Context context) {
        MobclickAgent.onEvent(context, "memoEdit");
    }

    public static void onMemoDelete(Context context) {
        MobclickAgent.onEvent(context, "memoDelete");
    }

    public static void onOnlineCardClicked(Context context, String type) {
        MobclickAgent.onEvent(context, "onlinecard", type);
    }

    /**
     * The int is sent as its decimal text, so a time of 3 is reported under the label "3".
     */
    public static void onHuangliPagingClicked(Context context, int time) {
        MobclickAgent.onEvent(context, "huangli_pagingone", String.valueOf(time));
    }

    public static void onYueliClick(Context context) {
        MobclickAgent.onEvent(context, "yueli_click");
    }

    /**
     * The three share wrappers below all report the single "webShare" event and differ only in
     * their fixed label, so every share channel shows up in one breakdown.
     */
    public static void onShareCopy(Context context) {
        onWebShare(context, "复制");
    }

    public static void onShareSms(Context context) {
        onWebShare(context, "短信");
    }

    public static void onShareGreetingCard(Context context) {
        onWebShare(context, "贺卡");
    }

    /**
     * Public so that other share paths can report their own channel label under the same event.
     */
    public static void onWebShare(Context context, String label) {
        MobclickAgent.onEvent(context, "webShare", label);
    }

    public static void onJokeCardClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "alc_card_joke", label);
    }

    public static void onVoiceCardClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "alc_today_voice", label);
    }

    public static void onFootballCardClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "alc_card_football", label);
    }

    public static void onWeatherClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "weather_clicked", label);
    }

    public static void onHealthCardClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "alc_card_health", label);
    }

    public static void onHotNewsCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_hot_news");
    }

    public static void onHotBooksCardClicked(Context context, String title) {
        MobclickAgent.onEvent(context, "alc_card_hot_books", title);
    }

    public static void onLotteryCardClicked(Context context, String name) {
        MobclickAgent.onEvent(context, "alc_card_caipiao", name);
    }

    public static void onFoodsCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_foods");
    }

    public static void onYunshiCardClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "alc_card_yunshi", label);
    }

    public static void onGoodBadCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_time_goodandbad");
    }

    public static void onLuopanCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_luopan");
    }

    public static void onSignInCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_signin");
    }

    public static void onXingyaoCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_xingyao");
    }

    public static void onFestivalBirthdayCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_jierishendan");
    }

    public static void onXingxiuCardClicked(Context context) {
        MobclickAgent.onEvent(context, "alc_card_xingxiu");
    }

    public static void onDesktopNotifyDialog(Context context, String label) {
        MobclickAgent.onEvent(context, "desktop_notify_dialog", label);
    }

    /**
     * Every weather request is counted whatever the connectivity, with msg as the label; compare
     * onWeatherRequestFailed just below.
     */
    public static void onWeatherRequest(Context context, String msg) {
        MobclickAgent.onEvent(context, "weather_request", msg);
    }

    /**
     * Failures are reported only when NetworkUtils says a network is available, so requests that
     * failed only because the device was offline do not add to the failure count.
     */
    public static void onWeatherRequestFailed(Context context, String msg) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            MobclickAgent.onEvent(context, "weather_request_fail", msg);
        }
    }

    public static void onLeadPicShared(Context context, String label) {
        MobclickAgent.onEvent(context, "share_alc_leadpic", label);
    }

    public static void onWebviewAdH5(Context context, String url) {
        MobclickAgent.onEvent(context, "alc_webview_ad_h5", url);
    }

    public static void onHabitDetailCount(Context context, String label) {
        MobclickAgent.onEvent(context, "habit_detail_count", label);
    }

    public static void onHabitDetailClicked(Context context, String label) {
        // The label is a fixed Chinese prefix followed by the caller's text; Java string
        // concatenation turns a null label into the text "null" rather than throwing.
        MobclickAgent.onEvent(context, "habit_detail_click", "用户养成详情" + label);
    }

    public static void onHabitDetailSubscribed(Context context, String label) {
        MobclickAgent.onEvent(context, "habit_detail_subs", label);
    }

    public static void onHabitDetailFrom(Context context, String label) {
        MobclickAgent.onEvent(context, "habit_detail_from", label);
    }

    public static void onHabitMainViewClicked(Context context, String name) {
        MobclickAgent.onEvent(context, "habit_mainview_click", name);
    }

    public static void onHabitSubsCount(Context context, String name) {
        MobclickAgent.onEvent(context, "habit_subs_count", name);
    }

    public static void onHabitUnsubsCount(Context context, String name) {
        MobclickAgent.onEvent(context, "habit_unsubs_count", name);
    }

    public static void onHuangliScrollDown(Context context) {
        // The label is fixed, so every call lands in one bucket; onHabitDetailScrollDown reports
        // the same event id and differs only by its fixed label.
        MobclickAgent.onEvent(context, "hl_scrolldown", "下拉黄历页面");
    }

    public static void onPersonalCenterClicked(Context context, String name) {
        // Prefixed labels are built as one string, so passing "avatar" gives the fixed prefix
        // followed by "_avatar".
        MobclickAgent.onEvent(context, "center_clicked", "个人中心点击_" + name);
    }

    public static void onPointsPageClicked(Context context, String clicked) {
        MobclickAgent.onEvent(context, "jifen_clicked", "用户积分页面的点击_" + clicked);
    }

    public static void onMessageAllRead(Context context, String type) {
        MobclickAgent.onEvent(context, "msg_allread", "用户消息_点击全部已读_" + type);
    }

    public static void onMessageReplyClicked(Context context) {
        MobclickAgent.onEvent(context, "msg_reply_clicked", "在我的消息页面点击去回复");
    }

    public static void onHabitDetailShared(Context context, String share) {
        MobclickAgent.onEvent(context, "habit_detail_share", "点击栏目_" + share + "的分享");
    }

    public static void onHabitCommentDetailClicked(Context context) {
        MobclickAgent.onEvent(context, "habit_comment_detail", "点击查看单条评论详情");
    }

    public static void onHabitLiked(Context context, String habitName) {
        MobclickAgent.onEvent(context, "habit_like", "用户点赞栏目_" + habitName);
    }

    public static void onHabitReplied(Context context, String habitName) {
        MobclickAgent.onEvent(context, "habit_replay", "用户成功回复栏目_" + habitName);
    }

    public static void onHabitCommented(Context context, String habitName) {
        MobclickAgent.onEvent(context, "habit_comment", "用户成功评论栏目_" + habitName);
    }

    public static void onHabitDetailScrollDown(Context context) {
        MobclickAgent.onEvent(context, "hl_scrolldown", "用户在栏目详情下滑看评论");
    }

    public static void onDailyLiked(Context context, String title) {
        MobclickAgent.onEvent(context, "daily_like_click", "每日内容点赞,主题是_" + title);
    }

    public static void onDailyPrevClicked(Context context) {
        MobclickAgent.onEvent(context, "daily_pre_click", "每日内容上一篇");
    }

    public static void onDailyNextClicked(Context context) {
        MobclickAgent.onEvent(context, "daily_next_click", "每日内容下一篇");
    }

    public static void onDailyShared(Context context, String title) {
        MobclickAgent.onEvent(context, "daily_share", "用户分享每日内容页面，主题是_" + title);
    }

    public static void onDailyPageViewed(Context context) {
        MobclickAgent.onEvent(context, "daily_show_count", "用户查看每日内容页面");
    }

    public static void onHuangliHomeShared(Context context) {
        MobclickAgent.onEvent(context, "share", "黄历首页分享");
    }

    public static void onShakeModeLogged(Context context, boolean isComplex) {
        // The boolean only picks one of two fixed Chinese suffixes for a fixed message, so no
        // caller text enters the label.
        MobclickAgent.onEvent(context, "shake", "摇一摇切换页面，摇了之后显示的是:" + (isComplex ? "简版" : "专业版"));
    }

    public static void onShakeSettingChanged(Context context, boolean isOpened) {
        // True appends one fixed word and false the other, so this event has exactly two possible
        // labels.
        MobclickAgent.onEvent(context, "setting_shake_off", "设置摇一摇：" + (isOpened ? "打开" : "关闭"));
    }

    public static void onAdLiebaoEcClicked(Context context, String label) {
        MobclickAgent.onEvent(context, "ad_liebao_ec", label);
    }

    public static void onAdLiebaoLuckyDrawClicked(Context context) {
        MobclickAgent.onEvent(context, "ad_liebao_luckydraw");
    }

    /**
     * Reports page loads only while a network is available, choosing the "webview_success" or
     * "webview_fail" event from isSuccessful; offline loads are not reported at all.
     */
    public static void onWebviewResult(Context context, boolean isSuccessful, String msg) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (isSuccessful) {
                // 把url里的参数去掉再上报
                if (!TextUtils.isEmpty(msg) && msg.contains("?")) {
                    // Everything from the first "?" on is cut, so "/page?uid=7&t=1" is reported as
                    // "/page"; a null or empty msg skips the cut because TextUtils.isEmpty treats
                    // both as empty.
                    msg = msg.substring(0, msg.indexOf("?"));
                }
                MobclickAgent.onEvent(context, "webview_success", AppUtils.isGmChannel(context) ? "GM版本," : "CN版本,有网情况下，打开网页成功，连接是：" + msg);
            } else {
                // The failure branch strips the query string the same way before reporting.
                if (!TextUtils.isEmpty(msg) && msg.contains("?")) {
                    msg = msg.substring(0, msg.indexOf("?"));
                }
                MobclickAgent.onEvent(context, "webview_fail", AppUtils.isGmChannel(context) ? "GM版本," : "CN版本,有网情况下，打开网页失败，连接是:" + msg);
            }

        }
    }

}
