/*
 * Top-strip tile with an optional red dot. A click records in preferences that Zeri is no longer
 * first, then opens the Zeri main page through AlmanacRouter.
 */
package com.velviria.almanac.discovery.bean.topcard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.route.AlmanacRouter;

public class ZeriBean extends TopCardBean {

    public ZeriBean(String title, Drawable icon) {
        super(title, icon);
    }

    public ZeriBean(String title, Drawable icon, boolean flag) {
        super(title, icon, flag);
    }

    @Override
    public void onClick(Context context, boolean isTopStrip) {
        super.onClick(context, isTopStrip);
        // The mark is written before navigating, so the next time TopCardProvider builds the tiles
        // it reads the updated isZeriFirst value.
        PreferenceHelper.markZeriNotFirst(context);
        AlmanacRouter.openZeriMain(context);
    }
}
