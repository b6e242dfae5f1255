/*
 * Lists the ranking entries on a habit detail page. Each bound RankingData is either a show-all
 * row or a user row. A show-all row's click opens the full ranking through HabitRouter, using the
 * key given to the constructor. A user row shows an avatar, a formatted rank with the rank number
 * colored, and either a date or a day count.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.almanac.navigation.habit.HabitRouter;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.yunshi.AppLauncher;

import oms.mmc.liba_login.widget.image.SmartImageView;

/**
 * 排行榜列表的适配器
 */
class RankingAdapter extends oms.mmc.adapter.BaseRecyclerAdapter<RankingBean.RankingData, RankingAdapter.RankingViewHolder> {

    /**
     * Used only as the argument to HabitRouter.openRanking from show-all rows.
     */
    private String rankingKey;

    RankingAdapter(String key) {
        super(R.layout.alc_subscribe_fragment_detail_sub_ranking);
        rankingKey = key;
    }

    @Override
    protected RankingViewHolder onCreateHolder(View itemView) {
        return createHolder(itemView);
    }

    protected RankingViewHolder createHolder(View itemView) {
        return new RankingViewHolder(itemView);
    }

    class RankingViewHolder extends oms.mmc.holder.BaseHolder<RankingBean.RankingData> {
        /**
         * 显示全部
         */
        private TextView showAllView;

        /**
         * 时间
         */
        private TextView timeView;

        /**
         * 名次
         */
        private TextView rankingView;

        /**
         * 布局
         */
        private LinearLayout rootLayout;

        /**
         * 头像
         */
        private SmartImageView iconView;

        RankingViewHolder(View itemView) {
            super(itemView);
            showAllView = (TextView) findView(R.id.alc_subscribe_detail_sub_show_all);
            timeView = (TextView) findView(R.id.alc_subscribe_detail_sub_time);
            rankingView = (TextView) findView(R.id.alc_subscribe_detail_sub_ranking);
            rootLayout = (LinearLayout) findView(R.id.alc_subscribe_detail_sub_root);
            iconView = (SmartImageView) findView(R.id.alc_subscribe_detail_sub_icon);
        }

        @Override
        public void bindData(RankingBean.RankingData data) {
            // The click listener is set again on each bind, so a recycled holder replaces its old
            // listener.
            if (data.isShowAll()) {
                showAllView.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                showAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HabitRouter.openRanking(itemView.getContext(), rankingKey);
                    }
                });
            } else {
                // Both visibilities are set in each branch, so a recycled holder that last showed
                // the other kind of row is reset.
                showAllView.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                iconView.setImageUrl(data.getAvatar());
                // For rank 12 the digit string "12" has length 2, so the span covers indices 1 to
                // 3. SPAN_INCLUSIVE_EXCLUSIVE also colors text later inserted at index 1.
                SpannableString content = new SpannableString(ResourceHelper.getFormattedString(R.string.alc_sub_user_ranking, data.getTop()));
                // Colors the rank digits, starting at index 1 of the formatted text.
                content.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.alc_hl_color_red_first)), 1, 1 + String.valueOf(data.getTop()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                rankingView.setText(content);
                // For daily entries, days is read as a time in seconds and formatted as a date;
                // otherwise it is a plain count followed by 天.
                if (data.isDaily()) {
                    // 日期
                    timeView.setText(AppLauncher.formatDateTime(data.getDays() * 1000L));
                } else {
                    // 天数
                    timeView.setText(data.getDays() + "天");
                }
            }
        }
    }
}
