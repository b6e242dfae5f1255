/*
 * Carries what the ranking card on the detail page shows: the list of ranked users, the viewer's
 * rank and win rate, a header text, and a sign-in value. The meaning of that sign-in value depends
 * on the total flag. SubDetailRankingAdapter reads these getters when it binds the card. The habit
 * id is set only through the constructor and is used to look up local sign-in records and to build
 * the ranking grid.
 */
package com.velviria.almanac.habit.subdetail.bean;

import com.velviria.almanac.habit.common.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：详情页的排行榜数据Bean。
 */
public class SubDetailRankingBean {
    //榜上上榜名单
    private List<RankingBean.RankingData> rankingList;
    //名次
    private int ranking;
    //胜率
    private int win;
    //为true时signTime表示累计签到天数
    private boolean total = false;

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    //最后一次签到的时间
    private long signTime;
    /**
     * Has no setter, so it stays fixed for the life of the bean.
     */
    private String habitId;
    private String topText;

    /**
     * When total is false, SubDetailRankingAdapter treats this as epoch seconds and multiplies it
     * by 1000. When total is true, it is shown as a plain count.
     */
    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public boolean isTotal() {
        return total;
    }

    public void setTotal(boolean total) {
        this.total = total;
    }

    public SubDetailRankingBean(String habitId) {
        this.habitId = habitId;
    }

    public String getHabitId() {
        return habitId;
    }

    /**
     * Creates an empty list on first access when none was set, so this getter never returns null.
     * SubDetailRankingAdapter relies on that when it calls size() without a null check.
     */
    public List<RankingBean.RankingData> getRankingList() {
        if (rankingList == null) {
            rankingList = new ArrayList<>();
        }
        return rankingList;
    }

    public void setRankingList(List<RankingBean.RankingData> rankingList) {
        this.rankingList = rankingList;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
}
