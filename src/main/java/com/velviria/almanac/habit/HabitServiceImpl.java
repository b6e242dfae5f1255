/*
 * Exposes the habit module through the HabitProvider interface. It is registered with ARouter
 * under "/habit/service/main" so callers can look it up by path. Each method passes its call
 * straight to SubscribeApi, CommentApi or HabitApiHelper and keeps no state, and init does
 * nothing.
 */
package com.velviria.almanac.habit;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.habit.common.api.CommentApi;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.api.SubscribeApi;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.almanac.habit.subscribe.SubscribeFragment;
import com.velviria.almanac.modelnterface.module.habit.HabitProvider;

import java.io.Serializable;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/**
 * 功能：习惯服务
 */
@Route(path = "/habit/service/main")
public class HabitServiceImpl implements HabitProvider {

    @Override
    public Fragment createFragment(Object... params) {
        // The params are ignored, and each call builds a new SubscribeFragment.
        return SubscribeFragment.initBars();
    }

    @Override
    public void syncColumns(Context context, String tag, boolean isRefresh) {
        SubscribeApi.syncColumns(context, tag, isRefresh);
    }

    @Override
    public void cancelRequest(Context context, String tag) {

        // This takes the same kind of tag string as syncColumns; SubscribeFragment passes its TAG
        // here when it is destroyed.
        SubscribeApi.cancelRequest(context, tag);
    }

    @Override
    public void clearSubscribeColumns(Context context) {

        HabitApiHelper.clearSubscribeColumns(context);
    }

    @Override
    public void clearAllCommentData(Context context) {

        HabitApiHelper.clearAllCommentData(context);
    }

    @Override
    public void uploadLocalReplies(Context context, String columnId) {

        CommentApi.uploadLocalReplies(context, columnId);
    }

    @Override
    public void clearLastUpdateRecords(Context context) {

        HabitApiHelper.clearLastUpdateRecords(context);
    }

    @Override
    public Object getDueColumns(Context context) {
        // Returns HabitApiHelper.getRecentSubscribeColumns.
        return HabitApiHelper.getRecentSubscribeColumns(context);
    }

    @Override
    public Class<?> getDetailActivityClass() {
        return SubscriberDetailActivity.class;
    }

    @Override
    public void updateColumn(Context context, Serializable data) {
        // data must be a SubscribeColumnBean; any other Serializable makes this cast throw
        // ClassCastException.
        HabitApiHelper.updateSubscribeColumn(context, (SubscribeColumnBean) data);
    }

    @Override
    public void init(Context context) {

    }
}
