/*
 * Opens the discover screen at "/discover/act/baishiitong" through ARouter's navigation() with no
 * arguments or extras.
 */
package com.velviria.almanac.navigation.discover;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public final class DiscoverRouter {

    public static void openBaiShiTong(Context context) {
        ARouter.getInstance().build("/discover/act/baishiitong").navigation();
    }
}
