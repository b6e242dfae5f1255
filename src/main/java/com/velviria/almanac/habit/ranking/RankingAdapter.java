/*
 * Binds ranking entries into rows of alc_subscribe_rank_item. RankingFragment registers this
 * binder for RankingData, the binder creates one RankingViewHolder per row, and bind() fills in
 * the rank, name, day count and avatar. The entry whose status is 1 can show the signed-in
 * account's own avatar and nickname. Any name that is still empty falls back to a placeholder
 * string.
 */
package com.velviria.almanac.habit.ranking;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.almanac.router.user.UserHelper;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;
import oms.mmc.liba_login.widget.image.SmartImageView;

public class RankingAdapter extends ItemBinder {
    public RankingAdapter() {
        super(R.layout.alc_subscribe_rank_item);
    }

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * createViewHolder returns this, so overriding it changes the holder used for every row.
     */
    protected RankingViewHolder newViewHolder(View view) {
        return new RankingViewHolder(view);
    }

    static class RankingViewHolder extends BaseViewHolder<RankingBean.RankingData> {
        private TextView topView;
        private TextView titleView;
        private TextView dayView;
        private SmartImageView iconView;

        /**
         * Looks up the four row views once per holder, so bind() only has to set values.
         */
        RankingViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.alc_subscribe_rank_item_top);
            titleView = itemView.findViewById(R.id.alc_subscribe_rank_item_title);
            dayView = itemView.findViewById(R.id.alc_subscribe_rank_item_day);
            iconView = itemView.findViewById(R.id.alc_subscribe_rank_item_icon);
        }

        @Override
        public void bind(RankingBean.RankingData item) {
            if (null != item) {
                topView.setText(String.valueOf(item.getTop()));
                titleView.setText(item.getNickname());
                // The day count is followed by the 天 suffix; for example, 12 shows as 12天.
                dayView.setText(item.getDays() + "天");

                // status 1 with a logged-in account: use the account's own avatar and nickname
                if (item.getStatus() == 1 && UserHelper.isLoggedIn(itemView.getContext())) {
                    iconView.setImageUrl(UserHelper.getUserAvatar(itemView.getContext()));
                    titleView.setText(UserHelper.getUserNickname(itemView.getContext()));
                } else {
                    iconView.setImageUrl(item.getAvatar());
                }

                // This check runs after both branches, so an empty server nickname and an empty
                // account nickname both fall back to alc_sub_no_nick_name.
                if (TextUtils.isEmpty(titleView.getText().toString())) {
                    titleView.setText(R.string.alc_sub_no_nick_name);
                }
            }
        }
    }
}
