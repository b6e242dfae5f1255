package com.velviria.almanac.almanac.zeri.listener;

import com.velviria.almanac.almanac.zeri.bean.ZeriTabInfo;

/** A tab page that the pager hands its tab to again, e.g. after a yi/ji switch reuses the page. */
public interface ZeriTabInfoReceiver {
    void setZeriTabInfo(ZeriTabInfo info);
}
