/*
 * Gson model of a paged ranking response: list holds the ranked entries, the keys total and page
 * map to totalPage and currentPage, and msg and status carry the server's reply. RankingFragment
 * reads getList(), getTotalPage() and getMsg() to choose between showing entries, a status view or
 * ending pagination. RankingAdapter binds each RankingData entry into a row.
 */
package com.velviria.almanac.habit.common.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankingBean implements Serializable {

    private static final long serialVersionUID = 4623527720642820408L;

    @Expose
    @SerializedName("list")
    private List<RankingData> list;

    /**
     * The JSON key total lands here. RankingFragment treats it as the last page number and stops
     * load-more once its own page counter passes it.
     */
    @Expose
    @SerializedName("total")
    private int totalPage;

    @Expose
    @SerializedName("page")
    private int currentPage;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("status")
    private int status;

    public RankingBean() {

    }

    /**
     * Builds a response locally with only list and totalPage set. currentPage and status stay 0,
     * and msg stays null.
     */
    public RankingBean(List<RankingData> list, int totalPage) {
        this.list = list;
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<RankingData> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Prints only list and totalPage; currentPage, msg and status are left out.
     */
    @Override
    public String toString() {
        return "RankingBean{" +
                "list=" + list +
                ", totalPage=" + totalPage +
                '}';
    }

    /**
     * One ranked user: the rank, the day count, the uid, nickname and avatar, and a status flag.
     */
    public static class RankingData implements Serializable {

        private static final long serialVersionUID = -8453292264180107668L;

        @Expose
        @SerializedName("top")
        private int top;

        @Expose
        @SerializedName("days")
        private long days;

        @Expose
        @SerializedName("uid")
        private String uid;

        @Expose
        @SerializedName("nickname")
        private String nickname;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        /**
         * When status is 1 and an account is signed in, RankingAdapter shows the account's own
         * avatar and nickname instead of the avatar and nickname fields.
         */
        @Expose
        @SerializedName("status")
        private int status;

        /**
         * The two flags carry no Gson annotations and default to false. They are set only through
         * the two-argument constructor or the setters.
         */
        private boolean isDaily = false;

        private boolean isShowAll = false;

        public RankingData() {

        }

        public RankingData(boolean isDaily, boolean isShowAll) {
            this.isDaily = isDaily;
            this.isShowAll = isShowAll;
        }

        public int getTop() {
            return top;
        }

        public long getDays() {
            return days;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isDaily() {
            return isDaily;
        }

        public void setDaily(boolean daily) {
            isDaily = daily;
        }

        public boolean isShowAll() {
            return isShowAll;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Setters let a caller overwrite the parsed avatar and nickname.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setShowAll(boolean showAll) {
            isShowAll = showAll;
        }

        @Override
        public String toString() {
            return "RankingBean{" +
                    "top=" + top +
                    ", days=" + days +
                    ", uid=" + uid +
                    ", nickname=" + nickname +
                    ", avatar=" + avatar +
                    '}';
        }
    }
}
