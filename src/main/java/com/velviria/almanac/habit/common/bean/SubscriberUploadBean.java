package com.velviria.almanac.habit.common.bean;

import com.google.gson.annotations.SerializedName;

/** One column's join state (1 joined, 0 left) in the "list" of POST {subscribe}/participate. */
public class SubscriberUploadBean {

    @SerializedName("cid")
    private String columnId;
    @SerializedName("status")
    private int status;

    public SubscriberUploadBean(String columnId, int status) {
        this.columnId = columnId;
        this.status = status;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getStatus() {
        return status;
    }
}
