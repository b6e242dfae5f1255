package com.velviria.almanac.base.view.dailog;

import android.app.Activity;

import com.velviria.almanac.base.R;

/** Asks the user to confirm; without a message of its own the dialog asks "are you sure". */
public final class ConfirmDialogHelper {

    public interface OnConfirmListener extends DialogBuilder.OnResultListener {
    }

    private ConfirmDialogHelper() {
    }

    public static void show(Activity activity, String message, OnConfirmListener listener) {
        new ConfirmDialog(activity)
                .setMessage(message != null ? message : activity.getString(R.string.alc_confirm_sure))
                .setListener(listener)
                .show();
    }
}
