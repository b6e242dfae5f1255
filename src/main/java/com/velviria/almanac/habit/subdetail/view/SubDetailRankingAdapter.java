/*
 * Binds the ranking card at the top of the detail page. When logged in, the card shows the current
 * user's avatar, nickname, rank and win rate; otherwise it shows placeholder texts. It also fills
 * a five-column grid of ranked users and a sign-in line. The sign-in line comes from the bean
 * first. When no user is logged in, a locally stored sign-in record can override it. Tapping the
 * card root while logged out logs the tap and clears the user session.
 */
package com.velviria.almanac.habit.subdetail.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.habit.R;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.common.bean.RankingBean;
import com.velviria.almanac.habit.subdetail.bean.SubDetailRankingBean;
import com.velviria.almanac.router.user.UserHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.almanac.yunshi.AppLauncher;

import java.util.Calendar;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.liba_login.widget.image.SmartImageView;

/**
 * 描述：详情页顶部的排行榜item。
 */
public class SubDetailRankingAdapter extends oms.mmc.binder.ItemViewBinder<SubDetailRankingBean,
        SubDetailRankingAdapter.RankingViewHolder> {

    public SubDetailRankingAdapter(oms.mmc.listener.OnItemEventListener data) {
        super(R.layout.alc_subscribe_fragment_detail_ranking, data);
    }


    /**
     * Only the card root gets a click listener, so onItemClick acts only on that view.
     */
    @Override
    protected void bindData(RankingViewHolder holder, SubDetailRankingBean data, int position) {
        super.bindData(holder, data, position);
        setClickListener(holder.root, holder);
    }

    @Override
    public void onItemClick(View view, RankingViewHolder holder) {
        super.onItemClick(view, holder);
        // While logged in, a tap on the root does nothing beyond the base handling.
        if (view == holder.root) {
            if (!UserHelper.isLoggedIn(view.getContext())) {
                AlmanacEventLogger.onHabitDetailClicked(view.getContext(), "点击头像去登录，原来没有登录");
                UserHelper.clearUserSession(view.getContext());
            }
        }
    }

    @Override
    protected RankingViewHolder createViewHolder(View contentView) {
        return new RankingViewHolder(contentView);
    }

    /**
     * Static, so it cannot reach adapter state; it uses only the bean passed to it and UserHelper.
     */
    static class RankingViewHolder extends oms.mmc.holder.BaseViewHolder<SubDetailRankingBean> {
        private SmartImageView avatar = (SmartImageView) findView(R.id.alc_subscribe_detail_ranking_user_icon);
        private RecyclerView rankingRecycler = (RecyclerView) findView(R.id.alc_subscribe_detail_ranking_user_recycler);
        private TextView nickname = (TextView) findView(R.id.alc_subscribe_detail_ranking_user_name);
        private TextView signText = (TextView) findView(R.id.alc_subscribe_detail_ranking_user_clock);
        private TextView rankingText = (TextView) findView(R.id.alc_subscribe_detail_ranking_user_ranking);
        private TextView winText = (TextView) findView(R.id.alc_subscribe_detail_ranking_user_win);
        private TextView topText = (TextView) findView(R.id.alc_subscribe_detail_ranking_user_top);
        private View root = findView(R.id.alc_subscribe_detail_ranking_user_root);

        private oms.mmc.adapter.MultiTypeAdapter<RankingBean.RankingData> rankingAdapter;

        RankingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(SubDetailRankingBean data) {
            // With null data, the views keep whatever an earlier bind left in them.
            if (data != null) {
                boolean login = UserHelper.isLoggedIn(itemView.getContext());
                // In the logged-in branch the click listeners on the nickname and avatar are
                // removed, and the win rate gets a percent sign, so win 75 becomes "75%". The
                // logged-out branch leaves the avatar as it was.
                if (login) {
                    avatar.setImageUrl(UserHelper.getUserAvatar(itemView.getContext()));
                    nickname.setText(UserHelper.getUserNickname(itemView.getContext()));
                    nickname.setOnClickListener(null);
                    avatar.setOnClickListener(null);
                    rankingText.setText(ResourceHelper.getString(R.string.alc_sub_user_ranking,
                            data.getRanking()));
                    winText.setText(ResourceHelper.getString(R.string.alc_sub_user_win,
                            data.getWin() + "%"));
                } else {
                    nickname.setText(R.string.alc_sub_user_not_login);
                    rankingText.setText(ResourceHelper.getString(R.string.alc_sub_detail_ranking_no));
                    winText.setText(ResourceHelper.getString(R.string.alc_sub_detail_ranking_win_no));
                }
                // The grid adapter is rebuilt on every bind. getRankingList never returns null, so
                // the size check below is safe.
                rankingAdapter = new oms.mmc.adapter.MultiTypeAdapter<>(data.getRankingList());
                rankingAdapter.register(RankingBean.RankingData.class, new RankingAdapter(data.getHabitId()));
                topText.setText(data.getTopText());
                rankingRecycler.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Lays out the ranked users five per row.
                GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 5);
                rankingRecycler.setLayoutManager(manager);
                rankingRecycler.setAdapter(rankingAdapter);
                ((SimpleItemAnimator) rankingRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                if (data.getRankingList().size() <= 0) {
                    rankingRecycler.setVisibility(View.GONE);
                } else {
                    rankingRecycler.setVisibility(View.VISIBLE);
                }
                // Outside total mode, signTime is in epoch seconds. If it is not today, the "not
                // signed" text is set and the method returns early, so updateSignRecord does not
                // run. For example, a sign-in from yesterday shows "not signed" and the local
                // record is never checked.
                if (!data.isTotal()){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(data.getSignTime() * 1000);
                    if (!AppLauncher.isToday(calendar)) {
                        signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_no));
                        return;
                    }
                    signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_time,
                            AppLauncher.formatTime(data.getSignTime() * 1000)));
                }else {
                    // In total mode, signTime is passed to the format string as a day count.
                    signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_total,
                            data.getSignTime()));
                }
                // Reached only in total mode, or when the last sign-in was today.
                updateSignRecord();
            }
        }

        /**
         * Does anything only while no user is logged in; it then reads the local sign-in record
         * for this habit. If that record was last signed today, it replaces the text with the
         * local day count (total mode) or the local sign-in time. If it was signed yesterday, only
         * total mode shows the local count. Older records, or no record at all, leave the text as
         * it is.
         */
        private void updateSignRecord() {
            if (!UserHelper.isLoggedIn(itemView.getContext())) {
                //证明没有登陆，那就从本地去取
                LocalSignRecordBean bean = HabitApiHelper.getLocalSignRecord(itemView.getContext(), getData().getHabitId());
                if (bean != null) {
                    if (DateUtils.isToday(bean.getLastTime() * 1000)) {
                        if (getData().isTotal()) {
                            signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_total, bean.getDay()));
                        } else {
                            signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_time, AppLauncher.formatTime(bean.getLastTime() * 1000)));
                        }
                    } else if (DateUtils.isYesterday(bean.getLastTime() * 1000)) {
                        if(getData().isTotal()) {
                            signText.setText(ResourceHelper.getString(R.string.alc_sub_sign_total, bean.getDay()));
                        }
                    }
                }
            }
        }
    }
}
