/*
 * Unlock dialog handler that forwards its lifecycle to a PraiseUnlockHandler, fetched from the
 * app's delegate manager in onCreate. onCreate must therefore run before the other hooks or
 * isUnlocked. Pressing the unlock button records the time on that handler, opens the market, then
 * dismisses the dialog. The praise handler then judges the time away on the next resume.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.dialog.core.LifecycleBase;

import oms.mmc.util.IntentUtils;

/**
 * Activity解锁效果的基类
 *
 */
public class UnlockDialogHandler extends LifecycleBase implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private PraiseUnlockHandler praiseHandler;

    @Override
    public void onCreate(Context context) {
        praiseHandler = (PraiseUnlockHandler) AlmanacApplication.getDelegateManager(context)
                .getDelegate(context, "alc_key_pinglun_unlock");
        praiseHandler.onCreate(context);
        // The activity is stored only when the context is one.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onResume(Context context) {
        praiseHandler.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        praiseHandler.onPause(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.alc_unlock_close == id) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (R.id.alc_unlock_unlocked == id) {
            // Recorded in seconds, the unit PraiseUnlockHandler subtracts from the current time.
            praiseHandler.setTimestamp(System.currentTimeMillis() / 1000);

            showDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public boolean isUnlocked() {
        return praiseHandler.isUnlocked();
    }

    protected void showDialog() {
        IntentUtils.goMarket(activity);
    }
}
