/*
 * Opens almanac screens through ARouter. Most methods build a postcard for a fixed
 * "/almanac/activity/..." path, put their arguments into its extras Bundle under "ext_data",
 * "ext_data_1" and upward, and navigate. The destination activity must read the same keys with the
 * same types. openYunShi and openAlmanacDetail start for a result with request code 598 when
 * handed an Activity. openAlmanacDetail hands off to WebRouter rather than to an almanac route.
 */
package com.velviria.almanac.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.web.WebRouter;

import java.io.Serializable;
import java.util.Calendar;

/** Typed entry points for almanac activities, resolved via ARouter. */
public final class AlmanacRouter {

    public static void openLuopan(Context context, Calendar calendar) {
        // The Calendar goes in as a Serializable, so the receiver gets it back with
        // getSerializable under "ext_data" and must cast it.
        ARouter.getInstance().build("/almanac/activity/luopan")
                .withSerializable("ext_data", calendar)
                .navigation(context);
    }

    public static void openXingYao(Context context, long timeMillis) {
        ARouter.getInstance().build("/almanac/activity/xingyao")
                .withLong("ext_data", timeMillis)
                .navigation(context);
    }

    public static void openZeriCollect(FragmentActivity activity) {
        ARouter.getInstance().build("/almanac/activity/zericollect").navigation();
    }

    public static void openZeriMainPage(Context context) {
        ARouter.getInstance().build("/almanac/activity/zerimain").navigation(context);
    }

    public static void openFestival(Context context, Calendar calendar, String[] vals) {
        Postcard postcard = ARouter.getInstance().build("/almanac/activity/fest")
                .withSerializable("ext_data", calendar);
        // getExtras returns the same Bundle that withSerializable filled, so the string array sits
        // beside the calendar: "ext_data" holds the Calendar and "ext_data_1" holds the array.
        postcard.getExtras().putStringArray("ext_data_1", vals);
        postcard.navigation(context);
    }

    public static void openFeiXinDetail(long timeMillis) {
        ARouter.getInstance().build("/almanac/activity/feixindetail").withLong("ext_data", timeMillis).navigation();
    }

    public static void openFeiXinDetailWithContext(Context context, long timeMillis) {
        ARouter.getInstance().build("/almanac/activity/feixindetail").withLong("ext_data", timeMillis).navigation();
    }

    public static void openHuangJiaAddition(Context context, long timeMillis, long extraMillis, long mode) {
        Postcard postcard = ARouter.getInstance().build("/almanac/activity/huangjiaaddition");
        // Three longs go under consecutive keys. Swapping timeMillis and extraMillis still
        // compiles, but the receiver would then read the wrong values, so the key order is the
        // contract.
        Bundle extras = postcard.getExtras();
        extras.putLong("ext_data", timeMillis);
        extras.putLong("ext_data_1", extraMillis);
        extras.putLong("ext_data_2", mode);
        postcard.navigation(context);
    }

    public static void openHunJiaShu(Context context, String groomName, String brideName,
                                     long timeMillis, long extraMillis, Lunar lunar) {
        Postcard postcard = ARouter.getInstance().build("/almanac/activity/hunjiashu");
        Bundle extras = postcard.getExtras();
        // The two names are strings under keys 1 and 2, the two times are longs under 3 and 4, and
        // the Lunar is Serializable under 5. Nothing is stored under "ext_data" itself.
        extras.putString("ext_data_1", groomName);
        extras.putString("ext_data_2", brideName);
        extras.putLong("ext_data_3", timeMillis);
        extras.putLong("ext_data_4", extraMillis);
        extras.putSerializable("ext_data_5", lunar);
        postcard.navigation(context);
    }

    public static void openZeriResult(Context context, Serializable lunarOrCalendar,
                                      long infoId, long eventId, long festivalId, long selectedId) {
        Postcard postcard = ARouter.getInstance().build("/almanac/activity/zeriresult");
        Bundle extras = postcard.getExtras();
        // lunarOrCalendar is typed only as Serializable, so the receiver must check which class it
        // got before casting.
        extras.putSerializable("ext_data", lunarOrCalendar);
        extras.putLong("ext_data_2", infoId);
        extras.putLong("ext_data_3", eventId);
        extras.putLong("ext_data_4", festivalId);
        extras.putLong("ext_data_5", selectedId);
        postcard.navigation(context);
    }

    public static void openZeriDate(Context context, Serializable lunarOrCalendar) {
        ARouter.getInstance().build("/almanac/activity/zeridate").withSerializable("ext_data", lunarOrCalendar).navigation(context);
    }

    public static void openTabCardDetail(Context context, boolean upOrDown, long triggerTimeMillis, int itemType) {
        // Each key holds a different type (boolean, long, int). Reading a key with a different
        // Bundle getter returns that getter's default value, not the stored one.
        ARouter.getInstance().build("/almanac/activity/tabcarddetail")
                .withBoolean("ext_data", upOrDown)
                .withLong("ext_data_1", triggerTimeMillis)
                .withInt("ext_data_2", itemType)
                .navigation(context);
    }

    public static void openHuangLi(Context context, long timeMillis) {
        ARouter.getInstance().build("/almanac/activity/huangli").withLong("ext_data", timeMillis).navigation(context);
    }

    public static void openYunShi(Context context) {
        // Only an Activity can receive onActivityResult, so an Activity starts the screen for a
        // result with request code 598. Any other context gets a plain start with no result.
        if (context instanceof Activity) {
            ARouter.getInstance().build("/almanac/activity/yunshi").navigation((Activity) context, 598);
        } else {
            ARouter.getInstance().build("/almanac/activity/yunshi").navigation(context);
        }
    }

    public static void openLuopanFromCalendar(Context context, Calendar calendar) {
        openLuopan(context, calendar);
    }

    /**
     * Same route as openZeriMainPage.
     */
    public static void openZeriMain(Context context) {
        ARouter.getInstance().build("/almanac/activity/zerimain").navigation(context);
    }

    public static void openAlmanacDetail(Context context, long timeMillis, String lang) {
        // This uses the same Activity split as openYunShi and the same request code 598, so a
        // caller that opens both screens gets both results under one code.
        if (context instanceof Activity) {
            WebRouter.openWebPageForResult((Activity) context, lang, timeMillis, 598);
        } else {
            WebRouter.openWebPageWithTime(lang, timeMillis);
        }
    }
}
