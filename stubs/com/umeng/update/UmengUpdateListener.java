/*
 * Stand-in for Umeng's update SDK: the callback of an update check; status 0 means an update is
 * there, 1 means none.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
