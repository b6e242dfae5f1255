/*
 * ARouter service contract for a column feature. It builds fragments through the factory it
 * extends, and its Context-taking methods load due columns, sync and update them, cancel tagged
 * requests, and clear subscription, comment and last-update data.
 */
package com.velviria.almanac.modelnterface.module.habit;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

import java.io.Serializable;

public interface HabitProvider extends FragmentFactory {

    Object getDueColumns(Context context);

    void clearSubscribeColumns(Context context);

    void updateColumn(Context context, Serializable bean);

    void cancelRequest(Context context, String tag);

    void syncColumns(Context context, String tag, boolean isRefresh);

    void clearAllCommentData(Context context);

    void uploadLocalReplies(Context context, String columnId);

    void clearLastUpdateRecords(Context context);

    Class<?> getDetailActivityClass();
}
