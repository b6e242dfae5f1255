/*
 * Gson model of the daily cards answer, where code holds the status and data the card list.
 */
package com.velviria.almanac.daily.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oms.mmc.app.almanac.home.huangli.daily.bean.HuangLiDailyBean;

/**
 * The server's answer to daily/contents: {"code":200,"data":[cards, oldest first]}.
 */
public class HuangLiDailyList {

    /**
     * Expose only matters to a Gson built to skip fields without it; a plain Gson maps every field
     * by name.
     */
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("data")
    private List<HuangLiDailyBean> data;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Null when the answer has no "data" key.
     */
    public List<HuangLiDailyBean> getData() {
        return data;
    }

    public void setData(List<HuangLiDailyBean> data) {
        this.data = data;
    }
}
