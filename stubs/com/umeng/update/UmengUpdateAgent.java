/*
 * Stand-in for Umeng's update SDK (com.umeng.update): there is no update server here to send the
 * app key to (see com.velviria.update.core.UpdateHelper).
 */
package com.umeng.update;

public class UmengUpdateAgent {

    public static void setAppkey(String key) {
    }
}
