/*
 * Default comment accessors: each String getter returns null and enable() returns false, so
 * callers see these values unless a subclass overrides them.
 */
package com.velviria.almanac.habit.common.bean;

import java.io.Serializable;

public class CommentBaseBean implements Serializable {
    public String getContent() {
        return null;
    }

    public String getColumnId() {
        return null;
    }

    public String getCommentId() {
        return null;
    }

    public String getNickname() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public boolean enable() {
        return false;
    }

    public String getReplyId() {
        return null;
    }
}
