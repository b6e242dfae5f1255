/*
 * Stand-in for the maker's update library (com.velviria.update.core), whose update server can't be
 * had here: every check answers "no update" (status 1), so no dialog is shown.
 */
package com.velviria.update.core;

import android.app.Activity;
import android.content.Context;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateHelper {

    public static final int STATUS_NO_UPDATE = 1;

    public static void checkUpdate(Activity activity, UmengUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
        }
    }

    public static void showUpdateDialog(Activity activity, UpdateResponse response, boolean force) {
    }

    public static void autoUpdate(Context context, boolean silent) {
    }
}
