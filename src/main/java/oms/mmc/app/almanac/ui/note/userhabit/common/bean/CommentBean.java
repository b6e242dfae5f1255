/*
 * Gson fills this bean from server JSON through the SerializedName keys. The cache DAO builds it
 * from a row through the twelve-argument constructor. Only the constructor's twelve fields go to
 * and from the database; list, totalPage and commentPosition live only on the object in memory.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on a habit column (createdAt in seconds). The server's comments are kept in table
 * COMMENT (keyed by commentId), the user's own, posted or not yet, in COMMENT_CACHE (keyed by _id).
 * list holds the first replies; commentPosition is the row in the detail list and totalPage the
 * reply pages of the comment detail answer; these three are not stored.
 */
public class CommentBean extends CommentBaseBean {

    /**
     * Version stamp for Java serialization of this bean.
     */
    private static final long serialVersionUID = 1L;

    /**
     * null until the row is inserted; the cache DAO then writes the SQLite row id back into it.
     */
    private Long _id;
    /**
     * null or empty for a comment the server has not yet accepted, and enable() tests exactly
     * that.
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
     * Has no SerializedName, so Gson would look for a JSON key named isPosted. The cache table
     * stores the value as 1 or 0.
     */
    private boolean isPosted;
    /**
     * An int rather than a boolean, the same as the server's is_liked value and the INTEGER
     * column.
     */
    @SerializedName("is_liked")
    private int isLiked;
    @SerializedName("praise_num")
    private int praiseNum;
    @SerializedName("reply_num")
    private int replyNum;
    /**
     * null when the JSON has no list key; getList returns this field itself.
     */
    @SerializedName("list")
    private List<ReplyBean> list;
    /**
     * This field has no setter, so its value comes from the JSON key total, filled in by Gson's
     * reflection.
     */
    @SerializedName("total")
    private int totalPage;
    /**
     * Not a constructor argument and not stored, so it stays 0 until setCommentPosition is called.
     */
    private int commentPosition;

    /**
     * Lets Gson, or a caller of the DAO's fill-in readEntity, start from an empty bean.
     */
    public CommentBean() {
    }

    /**
     * Parameters follow the cache table's column order. The DAO passes cursor columns 0 to 11 here
     * in this order, so reordering the parameters would silently shift values between fields.
     */
    public CommentBean(Long _id, String commentId, String columnId, String userId, String nickname, String avatar,
                       String content, long createdAt, boolean isPosted, int isLiked, int praiseNum, int replyNum) {
        this._id = _id;
        this.commentId = commentId;
        this.columnId = columnId;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.content = content;
        this.createdAt = createdAt;
        this.isPosted = isPosted;
        this.isLiked = isLiked;
        this.praiseNum = praiseNum;
        this.replyNum = replyNum;
    }

    /** A comment the server has accepted (it has a comment id). */
    @Override
    public boolean enable() {
        // TextUtils.isEmpty is true for both null and "", so either of them makes the comment
        // count as not accepted.
        return !TextUtils.isEmpty(commentId);
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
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
     * Named getIsPosted, not isPosted, and this is the name the DAO calls.
     */
    public boolean getIsPosted() {
        return isPosted;
    }

    public void setIsPosted(boolean isPosted) {
        this.isPosted = isPosted;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public List<ReplyBean> getList() {
        return list;
    }

    public void setList(List<ReplyBean> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }
}
