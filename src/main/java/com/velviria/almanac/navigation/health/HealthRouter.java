/*
 * Opens health-module screens through RouteBuilder, attaching extras built with ParamBuilder under
 * "ext_data"-style keys. The detail screen has three entry points that funnel into
 * openHealthDetail, each filling in the arguments it leaves out. The test, selected and
 * add-contact screens are started from an Activity with request codes 1002, 1002 and 1001, so test
 * and selected share a code. No service check runs before any route.
 */
package com.velviria.almanac.navigation.health;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.ParamBuilder;
import com.velviria.almanac.RouteBuilder;

import java.io.Serializable;
import java.util.List;

public final class HealthRouter {

    public static void openHealthMain(Context context, long extData) {
        RouteBuilder.build("/health/act/main")
                .withParams(ParamBuilder.create()
                        .put("ext_data", extData))
                .navigation(context);
    }

    public static void openHealthContact(Activity activity) {
        RouteBuilder.build("/health/act/contact").navigation();
    }


    /**
     * Keys map as follows: mains to "ext_tag", detailModel to "ext_data", the list to
     * "ext_data_1", currentIndex to "ext_data_3", state to "ext_data_4" and extDataA to
     * "ext_data_5". The list is cast to Serializable, so the List implementation passed in must be
     * serializable.
     */
    public static void openHealthDetail(Context context,
                                        String detailModel,
                                        List<? extends Serializable> detailData,
                                        int currentIndex,
                                        String state,
                                        String extDataA,
                                        boolean mains) {
        RouteBuilder.build("/health/act/detail")
                .withParams(ParamBuilder.create()
                        .put("ext_tag", mains)
                        .put("ext_data", detailModel)
                        .put("ext_data_1", (Serializable) detailData)
                        .put("ext_data_3", currentIndex)
                        .put("ext_data_4", state)
                        .put("ext_data_5", extDataA))
                .navigation(context);
    }


    /**
     * Passes a null tag on through openHealthDetailWithTags.
     */
    public static void openHealthDetailBrief(Context context,
                                             String detailModel,
                                             List<? extends Serializable> detailData,
                                             int currentIndex,
                                             String state) {
        openHealthDetailWithTags(context, detailModel, detailData, currentIndex, null, state);
    }

    /**
     * Argument order shifts here: tag lands in openHealthDetail's state slot ("ext_data_4") and
     * state lands in its extDataA slot ("ext_data_5"). mains is fixed to false.
     */
    public static void openHealthDetailWithTags(Context context,
                                                String detailModel,
                                                List<? extends Serializable> detailData,
                                                int currentIndex,
                                                String tag,
                                                String state) {
        openHealthDetail(context, detailModel, detailData, currentIndex, tag, state, false);
    }

    public static void openHealthTest(Activity activity) {
        RouteBuilder.build("/health/act/test")
                .navigation(activity, 1002);
    }

    /**
     * Starts the add-contact screen with null contact data as "ext_data".
     */
    public static void openAddContactDefault(Activity activity) {
        openAddContact(activity, null);
    }

    public static void openAddContact(Activity activity, Serializable contactData) {
        RouteBuilder.build("/health/act/addcontact")
                .withParams(ParamBuilder.create()
                        .put("ext_data", contactData))
                .navigation(activity, 1001);
    }

    /**
     * Navigates with neither a context nor a request code, so no result is requested.
     */
    public static void openTestResult(Context context, Serializable testResult) {
        RouteBuilder.build("/health/act/testresult")
                .withParams(ParamBuilder.create()
                        .put("ext_data", testResult))
                .navigation();
    }

    public static void openHealthSelected(Activity activity) {
        RouteBuilder.build("/health/act/selected")
                .navigation(activity, 1002);
    }
}
