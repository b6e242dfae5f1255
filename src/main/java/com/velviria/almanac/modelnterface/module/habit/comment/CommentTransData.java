package com.velviria.almanac.modelnterface.module.habit.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The comment a reply page answers, handed to it as an extra.
 */
public class CommentTransData implements Parcelable {

    private final String commentId;

    public CommentTransData(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
    }

    public static final Creator<CommentTransData> CREATOR = new Creator<CommentTransData>() {
        @Override
        public CommentTransData createFromParcel(Parcel in) {
            return new CommentTransData(in.readString());
        }

        @Override
        public CommentTransData[] newArray(int size) {
            return new CommentTransData[size];
        }
    };
}
