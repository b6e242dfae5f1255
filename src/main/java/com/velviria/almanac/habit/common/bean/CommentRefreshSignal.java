/*
 * Immutable event describing a change in a comment list. It holds an action code, the affected
 * comment bean and the comment's position, plus a reply position for the four-argument form. The
 * bean type comes from the oms.mmc package, not from the CommentBaseBean in this package.
 */
package com.velviria.almanac.habit.common.bean;

import java.io.Serializable;

public class CommentRefreshSignal implements Serializable {
    /**
     * Action codes passed as the first constructor argument and returned by getAction(). Nothing
     * here checks that a value is one of them.
     */
    public static final int DELETE = 0;
    public static final int LIKE = 1;
    public static final int REPLY_SUCCESS = 2;
    public static final int REPLY_FAIL = 3;
    public static final int REPLY_NO_EXIST = 4;

    private int action;
    private int commentPosition;
    private int replyPosition;

    private oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBaseBean baseBean;

    /**
     * With this constructor, replyPosition stays at its default of 0.
     */
    public CommentRefreshSignal(int action, oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBaseBean baseBean,
            int commentPosition) {
        this.action = action;
        this.baseBean = baseBean;
        this.commentPosition = commentPosition;
    }

    public CommentRefreshSignal(int action, oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBaseBean baseBean,
            int commentPosition, int replyPosition) {
        this.action = action;
        this.baseBean = baseBean;
        this.commentPosition = commentPosition;
        this.replyPosition = replyPosition;
    }

    public int getAction() {
        return action;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBaseBean getBaseBean() {
        return baseBean;
    }

    public int getReplyPosition() {
        return replyPosition;
    }
}
