/*
 * Wraps an AlertDialog.Builder so a confirm dialog can be set up in one chain. Each setter passes
 * its value to the builder and returns this. The OK and Cancel buttons are attached only in
 * show(), and each one reports its choice through the listener field. That field is read when a
 * button is pressed, not when the dialog is built.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** A confirm dialog: title, message, OK and Cancel; the listener hears which was chosen. */
public class DialogBuilder {

    public interface OnResultListener {
        void onResult(boolean ok);
    }

    private final AlertDialog.Builder builder;
    private OnResultListener listener;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The buttons are attached here rather than in the constructor, so each call to show()
     * installs them again on the same builder before it builds a new dialog.
     */
    public AlertDialog show() {
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A dialog shown without a listener still closes on either button; the tap is then
                // simply not reported.
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
        return builder.show();
    }
}
