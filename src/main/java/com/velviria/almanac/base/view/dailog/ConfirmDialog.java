/*
 * Wraps DialogBuilder setters in methods returning ConfirmDialog, so calls chain without losing
 * the subclass type; each passes its argument unchanged to the inherited setter.
 */
package com.velviria.almanac.base.view.dailog;

import android.content.Context;

/** The confirm dialog (DialogBuilder) under the names the comment screens use. */
public class ConfirmDialog extends DialogBuilder {

    /**
     * Adds nothing to OnResultListener beyond the name these callers use.
     */
    public interface ConfirmListener extends OnResultListener {
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    @Override
    public ConfirmDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public ConfirmDialog setCancelEnabled(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setOnConfirmListener(ConfirmListener listener) {
        setListener(listener);
        return this;
    }
}
