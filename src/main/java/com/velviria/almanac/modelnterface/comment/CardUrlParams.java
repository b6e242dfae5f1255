/*
 * Holds the query parameters for an entry-card URL and joins them in toString into a fixed-order
 * key=value string, logging the result each time it is built.
 */
package com.velviria.almanac.modelnterface.comment;

import oms.mmc.util.DebugConfig;

/**
 * 词条卡片 URL 参数类。
 */

public class CardUrlParams {
    public String app = "shunliwannianli";
    public String channelCode = "YOUR_CCODE";
    public String bookId = "0";
    public String dataType = "";
    public String userId = "";
    public String size = "";
    public String longitude = "";
    public String latitude = "";
    public String anchor = "";
    public String pageNo = "";
    public String qbBalance = "";

    @Override
    public String toString() {
        // Values go in verbatim with no encoding; qb comes before pno, and bookId is sent under
        // the key bkeyid.
        String str = String.format("cn=%s&ccode=%s&dtype=%s&uid=%s&bkeyid=%s&size=%s&lon=%s&lat=%s&anchor=%s&qb=%s&pno=%s",
                app, channelCode, dataType, userId, bookId, size, longitude, latitude, anchor, qbBalance, pageNo);
        DebugConfig.logDebug("[card] url: " + str);
        return str;
    }
}
