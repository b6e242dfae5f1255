/*
 * Decides whether rating the app unlocks content, and shows the result dialog. setTimestamp
 * records, in seconds, when the user left to rate. On the next onResume, if the praised flag read
 * in onCreate is set, it measures the seconds that have passed. If more than five have passed, it
 * saves the praised state and shows a success dialog; otherwise it shows a failure dialog. The
 * failure dialog's cancel button records a new timestamp and opens the rating page again, so the
 * check repeats on the next resume. setActivity must be called first, or no dialog can be built
 * and isUnlocked reads online parameters with a null activity.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.dialog.core.LifecycleBase;
import com.velviria.almanac.util.praise.AdHelper;
import com.velviria.almanac.util.praise.PraiseNavigator;
import com.velviria.almanac.support.InteractionConfig;

import oms.mmc.util.DebugConfig;
import oms.mmc.util.IntentUtils;
import oms.mmc.util.JsonUtils;
import oms.mmc.util.OnlineParams;
import oms.mmc.util.ViewUtils;

import org.json.JSONObject;

/**
 * 好评解锁处理实现
 */
public class PraiseUnlockHandler extends LifecycleBase {

    private Activity activity;
    /**
     * Seconds since the epoch when rating began; -1 means no check is pending.
     */
    private long unlockTime = -1;
    private boolean hasPraised;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTimestamp(long timestamp) {
        unlockTime = timestamp;
    }

    @Override
    public void onCreate(Context context) {
        // Clears any pending timestamp so a newly created handler starts with no check pending.
        unlockTime = -1;
        hasPraised = AdHelper.isPraised(context);
    }

    @Override
    public void onResume(Context context) {
        if (-1 != unlockTime) {
            if (hasPraised) {
                checkPraiseDuration();
            }
        }
    }

    @Override
    public void onPause(Context context) {

    }

    private void checkPraiseDuration() {
        final boolean success;
        // Both values are in seconds. For example, a start at 1000 and a resume at 1007 gives 7,
        // which passes the greater-than-5 test; a resume at 1005 gives 5, which fails.
        long afterUnlock = System.currentTimeMillis() / 1000 - unlockTime;
        DebugConfig.e("[PingLunUnlockVersion] pinglun time = " + afterUnlock);
        if (afterUnlock > 5) {
            AdHelper.savePraised(getContext());
            // Reads the stored flag back so hasPraised matches what AdHelper reports after the
            // save.
            hasPraised = AdHelper.isPraised(getContext());
            success = true;
        } else {
            success = false;
        }

        showResultDialog(success);

        // 避免重复判断
        unlockTime = -1;
    }


    /**
     * 展示反馈失败或者成功时的对话框
     *
     * @param success boolean 是否成功
     */
    private void showResultDialog(final boolean success) {
        // Without an activity there is no inflater or window size, so nothing is shown.
        if (activity == null) {
            DebugConfig.e("[PingLunUnlockVersion] mActivity is null");
            return;
        }

        final Dialog dialog = new Dialog(getContext(), R.style.alc_yueli_jishi_style);
        LayoutInflater mInflater = activity.getLayoutInflater();
        LinearLayout mRootView = (LinearLayout) mInflater
                .inflate(R.layout.alc_layout_yueli_exit_dialog, null);

        Button btnWaive = (Button) ViewUtils.findView(mRootView, R.id.alc_yueli_exit_waive_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On success this button confirms and opens the praise page; on failure it
                        // only dismisses the dialog.
                        if (success) {
                            PraiseNavigator.open(activity);
                        }
                    }
                });

        Button btnCancel = (Button) ViewUtils.findView(mRootView, R.id.alc_yueli_exit_cancel_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // 现在给分，就避免其他的判断
                        setTimestamp(System.currentTimeMillis() / 1000);
                        showRatingPage();
                    }
                });

        TextView txtTip = (TextView) ViewUtils.findView(mRootView, R.id.alc_yueli_exit_text);
        txtTip.setText(success ? R.string.alc_unlock_success : R.string.alc_unlock_fail);
        btnWaive.setText(success ? R.string.alc_unlock_sure : R.string.alc_unlock_next);
        btnCancel.setText(R.string.alc_unlock_cancle);
        // The retry button appears only after a failed check.
        btnCancel.setVisibility(success ? View.GONE : View.VISIBLE);

        // The dialog is 80% of the display width; for example, 1080 px gives 864.
        int sw = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.setContentView(mRootView, new LinearLayout.LayoutParams(sw,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public boolean isUnlocked() {
        // Subclasses can switch the unlock off entirely here.
        if (isDisabled()) {
            return false;
        }

        // 获取在线参数
        InteractionConfig.fetchOnlineConfig(activity);
        String key = "alc_switch_praise";
        String params = OnlineParams.getValue(activity, key);
        DebugConfig.e("[unlock] " + key + " = " + params);
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = JsonUtils.parse(params);
            // The unlock is off only when the online JSON has status 1 and the switch key is false
            // or absent. An empty parameter, any other status or a true switch leaves it on.
            if (1 == json.optInt("status") && !json.optBoolean(getSwitchKey(), false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The boolean read from the online JSON when status is 1; subclasses may name another switch.
     */
    protected String getSwitchKey() {
        return "cn_isopen";
    }

    protected boolean isDisabled() {
        return false;
    }

    /**
     * Opens the market for the stored activity; subclasses can open a different rating page.
     */
    protected void showRatingPage() {
        IntentUtils.goMarket(activity);
    }
}
