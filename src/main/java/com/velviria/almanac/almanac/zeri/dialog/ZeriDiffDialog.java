package com.velviria.almanac.almanac.zeri.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.velviria.almanac.almanac.R;

/** Tells what choosing good (yi) days differs from choosing bad (ji) days. */
public class ZeriDiffDialog extends AlertDialog {

    public ZeriDiffDialog(Context context) {
        super(context);
        setTitle(R.string.alc_zeri_diff_title);
        setMessage(context.getString(R.string.alc_zeri_diff_text));
        setButton(BUTTON_POSITIVE, context.getString(R.string.alc_zeri_diff_ok), (DialogInterface.OnClickListener) null);
    }
}
