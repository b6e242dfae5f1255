/*
 * Holds one daily entry's id and its praise state. uploadPraises in HuangLiDailyRepository builds
 * one of these for each non-fake entry and serializes them to JSON under the keys id and
 * is_praised.
 */
package com.velviria.almanac.daily.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点赞情况
 */

public class DailyPraiseBean implements Serializable {

    private static final long serialVersionUID = 1027811343683671557L;
    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "is_praised")
    private int praiseState;

    /**
     * Both values are stored as given, with no range or null check.
     */
    public DailyPraiseBean(String id, int praiseState) {
        this.id = id;
        this.praiseState = praiseState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPraiseState() {
        return praiseState;
    }

    public void setPraiseState(int praiseState) {
        this.praiseState = praiseState;
    }
}
