/*
 * Top-strip tile that opens the BaiShiTong page through DiscoverRouter. After routing it logs a
 * second event under the fixed name 百事通, in addition to the title-based event from the base class.
 */
package com.velviria.almanac.discovery.bean.topcard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.navigation.discover.DiscoverRouter;

public class BaiShiTongBean extends TopCardBean {
    public BaiShiTongBean(String title, Drawable icon) {
        super(title, icon);
    }

    @Override
    public void onClick(Context context, boolean isTopStrip) {
        super.onClick(context, isTopStrip);
        DiscoverRouter.openBaiShiTong(context);
        AlmanacEventLogger.onDiscoverTabClicked(context,"百事通");

    }


}
