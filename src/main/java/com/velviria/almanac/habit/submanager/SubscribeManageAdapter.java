/*
 * Binds each subscribed column to a row showing its time with a notify icon, its title, its
 * Gregorian and lunar dates, and its introduction. Tapping the subscribe view hands the row's bean
 * to OnNotifyClickListener, which is the fragment's unsubscribe path. Tapping the time view flips
 * the bean's notify flag, redraws the icon and saves the bean through HabitApiHelper. The Date,
 * Calendar and formatters are single fields shared by every row and overwritten on each bind.
 */
package com.velviria.almanac.habit.submanager;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.util.DrawableHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;

public class SubscribeManageAdapter extends ItemBinder<SubscribeColumnBean, SubscribeManageAdapter.SubscribeViewHolder> {
    /**
     * Reused for every row; bindData sets it to that row's time before formatting.
     */
    private Date currentDate = new Date();
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());

    private OnNotifyClickListener listener;

    public SubscribeManageAdapter(OnNotifyClickListener listener) {
        super(R.layout.alc_subscribe_item_manage);
        this.listener = listener;
    }

    @Override
    protected void bindViewHolder(SubscribeViewHolder holder, SubscribeColumnBean bean, int position) {
        super.bindViewHolder(holder, bean, position);
        // Both views send their clicks to onItemClick together with this holder.
        setOnClickListener(holder.subView, holder);
        setOnClickListener(holder.timeView, holder);
    }

    @Override
    public void onItemClick(View v, SubscribeViewHolder holder) {
        super.onItemClick(v, holder);
        // Unsubscribe is skipped when no listener is set; the notify toggle does not need one.
        if (v == holder.subView && listener != null) {
            listener.onNotifyClick(holder.getData());
        } else if (v == holder.timeView) {
            // Changes the bound bean in place, so the adapter's list already holds the new value
            // when the row is rebound.
            boolean enable = !holder.getData().isEnableNotify();
            holder.getData().setEnableNotify(enable);
            updateNotifyIcon(enable, holder);
            HabitApiHelper.updateSubscribeColumn(holder.itemView.getContext(), holder.getData());
        }
    }

    @Override
    protected SubscribeViewHolder createViewHolder(View itemView) {
        return new SubscribeViewHolder(itemView);
    }

    public interface OnNotifyClickListener {
        void onNotifyClick(SubscribeColumnBean data);
    }

    class SubscribeViewHolder extends BaseViewHolder<SubscribeColumnBean> {
        final TextView timeView;
        final TextView textView;
        final TextView dateView;
        final TextView subView;
        final TextView introView;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.alc_sub_man_notify_time_tv);
            textView = (TextView) itemView.findViewById(R.id.alc_sub_man_notify_text_tv);
            dateView = (TextView) itemView.findViewById(R.id.alc_sub_man_notify_date_tv);
            subView = (TextView) itemView.findViewById(R.id.alc_sub_man_sub);
            introView = (TextView) itemView.findViewById(R.id.alc_sub_man_notify_text_tv2);
        }

        @Override
        public void bindData(SubscribeColumnBean data) {
            // Default time is in seconds, so it is converted to milliseconds for both Date and
            // Calendar.
            long time = data.getDefaultTime() * 1000L;
            currentDate.setTime(time);
            String times = timeFormat.format(currentDate);
            timeView.setText(times);
            updateNotifyIcon(data.isEnableNotify(), this);
            textView.setText(data.getTitle());

            calendar.setTimeInMillis(time);
            Lunar lunar = LunarUtils.solarToLunar(calendar);
            String gregory = dateFormat.format(currentDate);
            // Lunar month and day are 1-based, hence the -1 when indexing the name arrays. For
            // example, month 1, day 15 reads DATA_MOTH_LUNAR[0] and DATA_DAYS[14].
            String lunarDay = Lunar.DATA_MOTH_LUNAR[lunar.getLunarMonth() - 1] + Lunar.DATA_DAYS[lunar.getLunarDay() - 1];

            dateView.setText(gregory + "     " + lunarDay);
            introView.setText(data.getIntroduce());
        }
    }

    private void updateNotifyIcon(boolean isNotify, @NonNull SubscribeViewHolder holder) {
        Drawable notifyIcon;
        if (isNotify) {
            notifyIcon = DrawableHelper.getDrawable(holder.itemView.getContext(), R.drawable.alc_subscribe_notify_icon);
        } else {
            notifyIcon = DrawableHelper.getDrawable(holder.itemView.getContext(), R.drawable.alc_subscribe_notify_cancel_icon);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // dimensions and placed above the time text.
        notifyIcon.setBounds(0, 0, notifyIcon.getMinimumWidth(), notifyIcon.getMinimumHeight());
        holder.timeView.setCompoundDrawables(null, notifyIcon, null, null);
    }
}
