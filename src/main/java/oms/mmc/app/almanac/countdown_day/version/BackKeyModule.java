/*
 * Builds the back-key rate dialog from its layout and registers this handler as the listener for
 * the four buttons and the no-tips checkbox. The click and check-change handling is therefore
 * inherited from RateDialogHandler.
 */
package oms.mmc.app.almanac.countdown_day.version;

import android.app.Dialog;
import android.widget.CheckBox;

import com.velviria.almanac.base.dialog.RateDialogHandler;

import oms.mmc.app.almanac.countdown_day.R;

/**
 * The back key's rate dialog of this version: feedback, rate, close, exit, and "don't ask again".
 */
public class BackKeyModule extends RateDialogHandler {

    @Override
    protected Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.AlcBaseDialogStyle);
        dialog.setContentView(R.layout.alc_dialog_back_rate);
        // findViewById returns null for an id missing from the layout, so each of these wiring
        // calls would throw.
        dialog.findViewById(R.id.alc_pingfen_advice).setOnClickListener(this);
        dialog.findViewById(R.id.alc_pingfen_rate).setOnClickListener(this);
        dialog.findViewById(R.id.alc_pingfen_close).setOnClickListener(this);
        dialog.findViewById(R.id.alc_pingfen_exit).setOnClickListener(this);
        ((CheckBox) dialog.findViewById(R.id.alc_pingfen_notips)).setOnCheckedChangeListener(this);
        return dialog;
    }
}
