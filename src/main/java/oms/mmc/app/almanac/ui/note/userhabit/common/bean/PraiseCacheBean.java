/*
 * A plain bean holding one pending like state for a comment. The five-argument constructor sets
 * every field, and the no-argument one leaves isLiked at 0 and isPosted false.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * The user's like (1) or unlike (0) of a comment, kept until it is uploaded (isPosted). Table
 * PRAISE_CACHE of local_sign_record.db, one row per comment.
 */
public class PraiseCacheBean {

    private String commentId;
    private String columnId;
    private String userId;
    /**
     * 1 means liked and 0 means not. It is an int to match CommentBean's isLiked.
     */
    private int isLiked;
    /**
     * false while the change still waits for upload.
     */
    private boolean isPosted;

    public PraiseCacheBean() {
    }

    public PraiseCacheBean(String commentId, String columnId, String userId, int isLiked, boolean isPosted) {
        this.commentId = commentId;
        this.columnId = columnId;
        this.userId = userId;
        this.isLiked = isLiked;
        this.isPosted = isPosted;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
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
}
