/*
 * Stand-in for Umeng's update SDK (com.umeng.update): it keeps the app key; there is no update
 * server here (see com.velviria.update.core.UpdateHelper).
 */
package com.umeng.update;

public class UmengUpdateAgent {

    private static String appkey;

    public static void setAppkey(String key) {
        appkey = key;
    }
}
