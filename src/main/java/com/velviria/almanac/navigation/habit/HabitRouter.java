/*
 * Opens habit-module screens through ARouter, passing their data as "ext_data"-style extras. Every
 * route first checks ServiceGate for "/habit/service/main", the same path HabitBridge uses, and
 * skips navigation without notice when it is missing. Some routes also skip on null or empty
 * inputs.
 */
package com.velviria.almanac.navigation.habit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.ServiceGate;
import com.velviria.almanac.modelnterface.module.habit.comment.CommentTransData;

import java.io.Serializable;

public final class HabitRouter {

    private static boolean isServiceAvailable() {
        return ServiceGate.hasService("/habit/service/main");
    }

    /**
     * Besides the service check, this needs both extData and context to be non-null; extDataA goes
     * along as the "ext_data_1" int.
     */
    public static void openCommentDetail(Context context, Serializable extData, int extDataA) {
        if (isServiceAvailable() && extData != null && context != null) {
            ARouter.getInstance()
                    .build("/habit/act/commentdetail")
                    .withSerializable("ext_data", extData)
                    .withInt("ext_data_1", extDataA)
                    .navigation(context);
        }
    }

    /**
     * Skipped for null data or a null or empty column id. Without a comment id the reply screen
     * writes a new comment on the column.
     */
    public static void openReply(Context context, CommentTransData data) {
        if (isServiceAvailable() && data != null && !TextUtils.isEmpty(data.getColumnId())) {
            ARouter.getInstance()
                    .build("/habit/act/reply")
                    .withParcelable("ext_data", data)
                    .navigation(context);
        }
    }

    public static void openRanking(Context context, String orderType) {
        if (isServiceAvailable()) {
            ARouter.getInstance()
                    .build("/habit/act/ranking")
                    .withString("ext_data", orderType)
                    .navigation(context);
        }
    }

    /**
     * extData is a column (SubscribeColumnBean) or a column id (String, from a push); "ext_flag"
     * tells the page which. "appsource" carries the source tag alongside the data.
     */
    public static void openSubscriberDetail(Context context, Serializable extData, String appSource) {
        // Worked case: a String id sets "ext_flag" to true and a column bean sets it to false. A
        // null extData also gives false, because instanceof is false for null.
        if (isServiceAvailable()) {
            ARouter.getInstance()
                    .build("/habit/act/subscriberdetail")
                    .withBoolean("ext_flag", extData instanceof String)
                    .withSerializable("ext_data", extData)
                    .withString("appsource", appSource)
                    .navigation(context);
        }
    }


    /**
     * Same route as openRanking, but it adds "ext_flag" set to false and an "appsource" string.
     * openRanking sends neither extra, so on that path the screen sees them as absent.
     */
    public static void openRankingWithSource(Context context, String orderType, String appSource) {
        if (isServiceAvailable()) {
            ARouter.getInstance()
                    .build("/habit/act/ranking")
                    .withBoolean("ext_flag", false)
                    .withString("ext_data", orderType)
                    .withString("appsource", appSource)
                    .navigation(context);
        }
    }

    /**
     * Sends no extras; only the service check can stop this navigation.
     */
    public static void openSubscriptionManage(Activity activity) {
        if (isServiceAvailable()) {
            ARouter.getInstance()
                    .build("/habit/act/submanage")
                    .navigation(activity);
        }
    }

}
