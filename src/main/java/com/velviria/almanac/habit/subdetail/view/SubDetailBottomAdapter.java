/*
 * Binds a SubDetailInfoBean into the reminder row of the detail page, which has an intro text, a
 * time label and an on/off switch. User actions are not handled here. Tapping the time label and
 * toggling the switch are both forwarded to the shared OnItemEventListener as numbered events (5
 * and 6), so the host decides what to do with them.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.view.AlcSettingSwitchView;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.subdetail.bean.SubDetailInfoBean;
import com.velviria.almanac.common.ToastUtil;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.yunshi.AppLauncher;

/**
 * 描述：详情页底部适配器。
 */
public class SubDetailBottomAdapter extends oms.mmc.binder.ItemViewBinder<SubDetailInfoBean,
        SubDetailBottomAdapter.BottomViewHolder> {

    public SubDetailBottomAdapter(oms.mmc.listener.OnItemEventListener data) {
        super(R.layout.alc_subscribe_fragment_detail_bottom, data);
    }

    /**
     * The switch listener is set again on every bind, so it always captures the current holder.
     * When the switch turns on, event 6 is sent with the new state and a toast confirms the
     * change. Turning it off sends the event but shows no toast.
     */
    @Override
    protected void bindData(final BottomViewHolder holder, SubDetailInfoBean data, int position) {
        super.bindData(holder, data, position);
        setClickListener(holder.timeView, holder);
        holder.switchView.setOnSettingSwitchCheckedListener(new AlcSettingSwitchView.OnSettingSwitchCheckedListener() {
            @Override
            public void onCheckedChanged(AlcSettingSwitchView switchView, boolean checked) {
                getListener().onItemEvent(6, switchView, checked);
                if (checked) {
                    ToastUtil.showToastResource(holder.getContext(), R.string.alc_sub_open_notify);
                }
            }
        });
    }

    /**
     * Only the time label is registered for clicks, so every call here comes from that label. It
     * logs the tap and sends event 5 with a null payload.
     */
    @Override
    public void onItemClick(View view, BottomViewHolder holder) {
        super.onItemClick(view, holder);
        AlmanacEventLogger.onHabitDetailClicked(view.getContext(), "点击设置时间");
        getListener().onItemEvent(5, view, null);
    }

    @Override
    protected BottomViewHolder createViewHolder(View contentView) {
        return new BottomViewHolder(contentView);
    }

    class BottomViewHolder extends oms.mmc.holder.BaseViewHolder<SubDetailInfoBean> {

        private TextView introduceView;
        private TextView timeView;
        private AlcSettingSwitchView switchView;

        BottomViewHolder(View itemView) {
            super(itemView);
            introduceView = (TextView) itemView.findViewById(R.id.alc_subscribe_detail_bottom_introduce);
            timeView = (TextView) itemView.findViewById(R.id.alc_subscribe_detail_bottom_time);
            switchView = (AlcSettingSwitchView) itemView.findViewById(R.id.alc_subscribe_detail_bottom_switch);
        }

        @Override
        public void onBindData(SubDetailInfoBean data) {
            introduceView.setText(data.getInfo());
            // The remind time is stored in seconds; multiplying by 1000 gives the milliseconds the
            // formatter expects.
            String time = AppLauncher.formatTime(data.getRemindTime() * 1000);
            timeView.setText(time);
            switchView.setChecked(data.isChecked());
        }
    }
}
