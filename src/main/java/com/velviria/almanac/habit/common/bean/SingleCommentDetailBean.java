package com.velviria.almanac.habit.common.bean;

import com.google.gson.annotations.SerializedName;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;

/**
 * A comment with one page of its replies (data.list, data.total pages):
 * GET {comment}/comment/{commentId}/{page}[/{token}/{type}]. status 2 when the comment is gone.
 */
public class SingleCommentDetailBean {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private CommentBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public CommentBean getData() {
        return data;
    }
}
