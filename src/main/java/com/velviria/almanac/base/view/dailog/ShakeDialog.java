/*
 * Builds a two-button dialog from its own layout and translucent style in the constructor. It
 * keeps the title and content text views so callers can fill them afterwards. Both buttons send
 * their clicks to onClick, which closes the dialog and then tells the listener whether OK was the
 * button pressed.
 */
package com.velviria.almanac.base.view.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.R;

/** Asks whether to switch after a shake; the answer goes to the listener (true = confirmed). */
public class ShakeDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogListener {
        void onDialogResult(boolean confirm);
    }

    private OnDialogListener listener;
    private final TextView titleView;
    private final TextView contentView;

    public ShakeDialog(Context context) {
        super(context, R.style.OMSMMCTRANSLUCENTDialog);
        setContentView(R.layout.alc_shake_dialog);
        titleView = (TextView) findViewById(R.id.alc_shake_dialog_title);
        contentView = (TextView) findViewById(R.id.alc_shake_dialog_content);
        findViewById(R.id.alc_shake_dialog_ok).setOnClickListener(this);
        findViewById(R.id.alc_shake_dialog_cancel).setOnClickListener(this);
        // Back presses and outside touches do not close the dialog, so the listener is told
        // nothing unless a button is tapped.
        setCancelable(false);
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so it closes even when no listener is
        // set. Any clicked view other than the OK button is reported as false.
        dismiss();
        if (listener != null) {
            listener.onDialogResult(v.getId() == R.id.alc_shake_dialog_ok);
        }
    }
}
