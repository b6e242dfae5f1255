package com.velviria.almanac.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of my messages (replies to my comments and to me) of the comment server. */
public class UserMessageList {
    private List<MessageBean> list;
    /** The number of pages. */
    private int total;

    public List<MessageBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /** One reply: who wrote it (to whom), its text and time (seconds), the comment it is under; is_confirm 1 unread. */
    public static class MessageBean {
        @SerializedName("comment_id")
        private String commentId;
        @SerializedName("is_confirm")
        private int isConfirm;
        private String avatar;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("reply_uid")
        private String replyUid;
        @SerializedName("reply_nickname")
        private String replyNickname;
        private String body;
        @SerializedName("created_at")
        private long createdAt;
        @SerializedName("comment_body")
        private String commentBody;

        public String getCommentId() {
            return commentId;
        }

        public int getIsConfirm() {
            return isConfirm;
        }

        public void setIsConfirm(int isConfirm) {
            this.isConfirm = isConfirm;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getReplyUid() {
            return replyUid;
        }

        public String getReplyNickname() {
            return replyNickname;
        }

        public String getBody() {
            return body;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getCommentBody() {
            return commentBody;
        }
    }
}
