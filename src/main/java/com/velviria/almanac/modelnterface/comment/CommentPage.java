/*
 * One page of comments plus a flag saying whether another page follows; the list is kept by
 * reference and is null until setComments runs.
 */
package com.velviria.almanac.modelnterface.comment;

import java.util.List;

public class CommentPage {

    private boolean hasMore;
    private List<CommentItem> comments;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }
}
