/*
 * Decides when to show a rating dialog and handles its buttons, keeping its flags in the
 * alc_back_file preferences. onCreate clears the shown flag once per day. tryShow shows the dialog
 * built by the subclass unless the user opted out or it was already shown today. onClick routes to
 * feedback, the market, closing the dialog or finishing the activity. Choosing to rate stores a
 * timestamp and sets the opt-out flag. setActivity must run before any preference access.
 */
package com.velviria.almanac.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.dialog.core.LifecycleBase;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.yunshi.AppLauncher;
import com.velviria.almanac.util.date.DateUtils;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.IntentUtils;

/**
 * 评论对话框
 *
 */
public abstract class RateDialogHandler extends LifecycleBase implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Activity activity;
    /**
     * Milliseconds when the rate button was pressed; -1 means no rating is pending.
     */
    private long rateTimestamp = -1;

    protected Dialog dialog;

    protected abstract Dialog createDialog();

    @Override
    public void onCreate(Context context) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        long first_time = pref.getLong("alc_back_first", 0);
        long now_time = System.currentTimeMillis();
        // A missing first time (0), or one from an earlier day, starts a new day: the time is
        // stored and the shown flag is cleared, so the dialog can appear once per day.
        if (first_time == 0 || !DateUtils.isSameDay(first_time, now_time)) {
            editor.putLong("alc_back_first", now_time);
            editor.putBoolean("alc_back_isshow", false);
        }
        editor.commit();
    }

    @Override
    public void onResume(Context context) {
        if (rateTimestamp != -1) {
            // For example, rating at 10,000 ms and resuming at 18,000 ms gives 8,000, which meets
            // the limit. The timestamp is cleared either way, so the check runs only once.
            if (System.currentTimeMillis() - rateTimestamp >= 8 * 1000) {
                // 点击评分8s后
                UserHelper.saveUserToken(context, "104");
            }
            rateTimestamp = -1;
        }
    }

    @Override
    public void onPause(Context context) {

    }

    protected SharedPreferences getPrefs() {
        // Dereferences activity, so setActivity must come before onCreate or any flag check.
        return activity.getSharedPreferences("alc_back_file", Context.MODE_PRIVATE);
    }

    protected boolean shouldShow() {
        return !isSuppressed();
    }

    /**
     * 是否禁止提示
     *
     * @return boolean
     */
    protected boolean isSuppressed() {
        SharedPreferences pref = getPrefs();
        // Either a permanent opt-out or an earlier show today suppresses the dialog.
        return pref.getBoolean("alc_back_nomore", false) ||
                pref.getBoolean("alc_back_isshow", false);
    }

    public void markShown() {
        getPrefs().edit().putBoolean("alc_back_isshow", true).commit();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    public boolean tryShow() {
        if (!shouldShow()) {
            return false;
        }

        show();
        return true;
    }

    public void show() {
        // The dialog is built once and reused for later shows.
        if (dialog == null) {
            dialog = createDialog();
        }
        // Set before showing, so later tryShow calls on the same day return false.
        markShown();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.alc_pingfen_advice == id) { // 反馈建议
            dialog.dismiss();
            openFeedback();
        } else if (R.id.alc_pingfen_rate == id) { // 去评分
            dialog.dismiss();
            openRating();
            rateTimestamp = System.currentTimeMillis();
            // Going to rate also opts out permanently.
            getPrefs().edit().putBoolean("alc_back_nomore", true).commit();
        } else if (R.id.alc_pingfen_close == id) {
            dialog.dismiss();
        } else if (R.id.alc_pingfen_exit == id) { // 退出
            dialog.dismiss();
            closeActivity();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        final int id = v.getId();
        if (R.id.alc_pingfen_notips == id) {
            // The checkbox sets or clears the permanent opt-out and logs an analytics event.
            getPrefs().edit().putBoolean("alc_back_nomore", isChecked).commit();
            MobclickAgent.onEvent(getActivity(), getEventName());
        }
    }

    protected void openFeedback() {
        AppLauncher.launchFeedback(getContext());
    }

    protected void openRating() {
        IntentUtils.goMarket(activity);
    }

    protected void closeActivity() {
        // Skips finish when there is no activity or it is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public String getEventName() {
        return "好评不再提示_CN";
    }
}
