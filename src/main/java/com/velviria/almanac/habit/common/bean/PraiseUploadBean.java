/*
 * Gson payload for a like change. The annotated fields serialize under the keys cid, is_liked and
 * comment_id. The no-argument constructor lets Gson build instances when reading JSON, and the
 * three-argument one fills every field at once.
 */
package com.velviria.almanac.habit.common.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PraiseUploadBean implements Serializable {

    private static final long serialVersionUID = -7044473987726812731L;
    @Expose
    @SerializedName("cid")
    private String cid;

    /**
     * Sent as an int under is_liked. The class places no limit on its value.
     */
    @Expose
    @SerializedName("is_liked")
    private int is_liked;

    @Expose
    @SerializedName("comment_id")
    private String comment_id;

    public PraiseUploadBean() {

    }

    public PraiseUploadBean(String cid, int is_liked, String comment_id) {
        this.cid = cid;
        this.is_liked = is_liked;
        this.comment_id = comment_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Prints all three fields for logging, quoting only cid.
     */
    @Override
    public String toString() {
        return "PraiseUploadBean{" +
                "cid='" + cid + '\'' +
                ", is_liked=" + is_liked +
                ", comment_id=" + comment_id +
                '}';
    }
}
