/*
 * Top-strip tile that, after the base click log, opens a web page through
 * WebRouter.openWebWithDeviceInfo.
 */
package com.velviria.almanac.discovery.bean.topcard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.web.WebRouter;

public class QianDaoBean extends TopCardBean {
    public QianDaoBean(String title, Drawable icon) {
        super(title, icon);
    }

    @Override
    public void onClick(Context context, boolean isTopStrip) {
        super.onClick(context, isTopStrip);
        WebRouter.openWebWithDeviceInfo(context);
    }
}
