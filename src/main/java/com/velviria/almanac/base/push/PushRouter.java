/*
 * Routes a JSON payload with an integer id and a string extra to an app screen. The id picks the
 * destination from cases 0 to 18. The extra carries a case-specific value, such as a note index or
 * a detail argument. An empty string does nothing, and any exception from parsing or routing is
 * caught and printed rather than thrown. DeepLinkHandler and PushActionHandler both call route.
 */
package com.velviria.almanac.base.push;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.service.notify.NotificationHelper;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.navigation.discover.OnlineRouter;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.navigation.liebao.LiebaoRouter;
import com.velviria.almanac.voice.VoiceRouter;
import com.velviria.almanac.router.weather.WeatherHelper;
import com.velviria.almanac.router.weather.WeatherRouter;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.yunshi.YunshiStorage;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.core.utdid.UtdidHelper;

import java.util.Calendar;

import org.json.JSONObject;

public class PushRouter {

    /**
     * @param extra JSON参数，包含id与extra
     */
    public static void route(Context context, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // optInt gives 0 for a missing or non-numeric id, so such payloads open the
                // almanac tab. Negative ids or ids above 18 match no case and are ignored.
                int key = jsonObject.optInt("id");
                // optString returns an empty string when extra is absent.
                String url = jsonObject.optString("extra");

                if (key == 0) {
                    // An extra of "1" opens the almanac tab through openHomeTab with the current
                    // time and 1; any other value only switches tabs.
                    if ("1".equals(url)) { // 首页，老黄历
                        HomeRouter.openHomeTab(context, System.currentTimeMillis(), "key_ALMANAC_FRAGMENT", 1);
                    } else {
                        HomeRouter.openTab(context, "key_ALMANAC_FRAGMENT");
                    }
                } else if (key == 1) {
                    // 首页-日历
                    HomeRouter.openTab(context, "key_calendar_fragment");
                } else if (key == 2) { // 首页 —— 记事
                    int index;
                    try {
                        // For example, extra "3" gives index 3. An empty or non-numeric extra
                        // throws and falls back to 1.
                        index = Integer.valueOf(url);
                    } catch (Exception e) {
                        index = 1;
                    }
                    HomeRouter.openNoteFromPush(context, System.currentTimeMillis(), index);
                } else if (key == 3) { // 首页 ——发现
                    HomeRouter.openTab(context, "key_discover_fragment");
                } else if (key == 4) {
                    AlmanacEventLogger.onLeadPicShared(context, "通过push到达订阅页面");
                    AlmanacRouter.openZeriMainPage(context);
                } else if (key == 5) {
                    AlmanacRouter.openLuopanFromCalendar(context, Calendar.getInstance());
                } else if (key == 6) {
                    openHome(context);
                } else if (key == 7) {
                    AlmanacRouter.openTabCardDetail(context, true, System.currentTimeMillis(), 0);
                } else if (key == 8) {
                    AlmanacRouter.openTabCardDetail(context, true, System.currentTimeMillis(), 1);
                } else if (key == 9) { // 老黄历-运势
                    openYunshiCard(context);
                } else if (key == 10) {
                    AlmanacRouter.openFeiXinDetailWithContext(context, System.currentTimeMillis());
                } else if (key == 11) { //签到
                    AlmanacEventLogger.onSignInCardClicked(context);

                    String title = context.getString(R.string.alc_home_qiandao);
                    WebRouter.openSigninPage(context, UtdidHelper.getUtdid(context), title);
                } else if (key == 12) {
                    openSubscribe(context);
                } else if (key == 13) { //个人习惯 push通知打开详情
                    // The extra string is passed as the habit detail argument.
                    HabitRouter.openSubscriberDetail(context, url, "来自push通知打开的详情");
                } else if (key == 14) { //烈豹
                    // Closing the mall opens the home page when the app is not running.
                    LiebaoRouter.registerCloseNotify();
                    LiebaoRouter.openMallFromPush(context);

                } else if (key == 15) { //本地天气
                    // Turns on the local weather display and the sticky weather notification,
                    // enables location, and then starts locating.
                    PreferenceHelper.setShowLocalWeth(context, true);
                    NotificationHelper.updateWeatherSticky(context, true);
                    WeatherHelper.setLocationEnabled(context, true);
                    WeatherHelper.startLocating(context);
                } else if (key == 16) {
                    // The extra string is passed as the online detail argument.
                    OnlineRouter.openOnlineDetail(context, url);
                } else if (key == 17) {
                    OnlineRouter.openHeHun(context);
                } else if (key == 18) {
                    OnlineRouter.openOnlineUsers(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void openSubscribe(Context context) {
        // With no saved cities the user picks one first; otherwise the weather detail opens
        // directly.
        if (WeatherHelper.getCityList(context).isEmpty()) {
            WeatherRouter.openCitySelect(context);
        } else {
            WeatherRouter.openWeatherDetail(context, true, "来自push");
        }
    }

    private static void openYunshiCard(Context context) {
        String json = YunshiStorage.getContacts(context);
        // Stored contacts that do not convert to a bean lead to openYunShi. Converted contacts
        // open the almanac detail with the card title.
        if (new YunshiContacts().toBean(json) == null) {
            AlmanacRouter.openYunShi(context);
        } else {
            String title = context.getString(R.string.alc_card_title_yunshi);
            AlmanacRouter.openAlmanacDetail(context, System.currentTimeMillis(), title);
        }
    }


    private static void openHome(Context context) {
        // Case 6 opens today's voice page, not a home tab.
        VoiceRouter.openTodayVoice(context, false);
    }
}
