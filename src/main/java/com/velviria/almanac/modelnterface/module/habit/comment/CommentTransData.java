/*
 * Carries the reply screen's target between screens as a Parcelable. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order, five strings and then the position, so a new
 * field must go in the same place in both. isComment tells the two kinds apart by commentId alone,
 * and the reply fields are not checked against it.
 */
package com.velviria.almanac.modelnterface.module.habit.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What the reply screen is opened for: a new comment on a column (no comment id), or a reply to a
 * comment, or to one of its replies (the replied user, reply and nickname). commentPosition is the
 * comment's row in the column page.
 */
public class CommentTransData implements Parcelable {

    private String columnId;
    private String commentId;
    private String replyUserId;
    private String replyReplyId;
    private String replyNickname;
    /**
     * Stays 0 when never set, and 0 is also a real first row.
     */
    private int commentPosition;

    public CommentTransData() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes, so each string lands in its own field;
     * a null that was written comes back as null.
     */
    protected CommentTransData(Parcel in) {
        columnId = in.readString();
        commentId = in.readString();
        replyUserId = in.readString();
        replyReplyId = in.readString();
        replyNickname = in.readString();
        commentPosition = in.readInt();
    }

    /** A new comment rather than a reply. */
    public boolean isComment() {
        // A null or empty commentId means a new comment. For example, "" gives true and "42" gives
        // false.
        return TextUtils.isEmpty(commentId);
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyReplyId() {
        return replyReplyId;
    }

    public void setReplyReplyId(String replyReplyId) {
        this.replyReplyId = replyReplyId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(columnId);
        dest.writeString(commentId);
        dest.writeString(replyUserId);
        dest.writeString(replyReplyId);
        dest.writeString(replyNickname);
        dest.writeInt(commentPosition);
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a parcel; newArray backs
     * arrays of it.
     */
    public static final Creator<CommentTransData> CREATOR = new Creator<CommentTransData>() {
        @Override
        public CommentTransData createFromParcel(Parcel in) {
            return new CommentTransData(in);
        }

        @Override
        public CommentTransData[] newArray(int size) {
            return new CommentTransData[size];
        }
    };
}
