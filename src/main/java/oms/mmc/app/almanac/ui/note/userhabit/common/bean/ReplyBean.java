/*
 * Gson fills this bean from server JSON, and a DAO can build it through the thirteen-argument
 * constructor. commentId ties the reply to its parent comment. It overrides the shared getters of
 * CommentBaseBean, including getReplyId, which CommentBean does not override, so code holding a
 * base-class reference reads both kinds the same way. enable() tests replyId, whereas CommentBean
 * tests commentId, because a local reply can already carry its parent's commentId.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A reply to a comment, or to another reply (replyUserId, replyNickname and replyReplyId name the
 * one answered). The server's replies are kept in table REPLY (keyed by replyId), the user's own in
 * REPLY_CACHE (keyed by _id). commentPosition, the comment's row in the detail list, is not stored.
 */
public class ReplyBean extends CommentBaseBean {

    /**
     * Version stamp for Java serialization of this bean.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The local row id for the REPLY_CACHE table; null before insert.
     */
    private Long _id;
    /**
     * null or empty until the server accepts the reply, which is what enable() tests.
     */
    @SerializedName("reply_id")
    private String replyId;
    /**
     * The parent comment's id, so a reply with this set may still be unaccepted.
     */
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("cid")
    private String columnId;
    @SerializedName("uid")
    private String userId;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("body")
    private String content;
    @SerializedName("created_at")
    private long createdAt;
    /**
     * Has no SerializedName, so Gson would look for a JSON key named isPosted.
     */
    private boolean isPosted;
    /**
     * These three fields stay null for a reply made directly to the comment rather than to another
     * reply.
     */
    @SerializedName("reply_uid")
    private String replyUserId;
    @SerializedName("reply_nickname")
    private String replyNickname;
    @SerializedName("reply_rid")
    private String replyReplyId;
    /**
     * Not a constructor argument and not stored, so it stays 0 until set.
     */
    private int commentPosition;

    /**
     * Lets Gson, or a DAO filling in through setters, start from an empty bean.
     */
    public ReplyBean() {
    }

    /**
     * Parameter order is the order in which a DAO passes cursor columns, so reordering the
     * parameters would shift values between fields.
     */
    public ReplyBean(Long _id, String replyId, String commentId, String columnId, String userId, String nickname,
                     String avatar, String content, long createdAt, boolean isPosted, String replyUserId,
                     String replyNickname, String replyReplyId) {
        this._id = _id;
        this.replyId = replyId;
        this.commentId = commentId;
        this.columnId = columnId;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.content = content;
        this.createdAt = createdAt;
        this.isPosted = isPosted;
        this.replyUserId = replyUserId;
        this.replyNickname = replyNickname;
        this.replyReplyId = replyReplyId;
    }

    /** A reply the server has accepted (it has a reply id). */
    @Override
    public boolean enable() {
        // Both null and "" count as empty, so either one makes the reply a not-yet-accepted one.
        return !TextUtils.isEmpty(replyId);
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Overrides the base getter, so code holding a CommentBaseBean gets this reply's own id.
     */
    @Override
    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    @Override
    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Named getIsPosted, not isPosted, in the same way as CommentBean.
     */
    public boolean getIsPosted() {
        return isPosted;
    }

    public void setIsPosted(boolean isPosted) {
        this.isPosted = isPosted;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getReplyReplyId() {
        return replyReplyId;
    }

    public void setReplyReplyId(String replyReplyId) {
        this.replyReplyId = replyReplyId;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }
}
