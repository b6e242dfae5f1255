package com.velviria.almanac.base.view.recyclerview.loadmore;

/** What a load-more handler is handed; LoadMoreContainer is the one that asks. */
public interface LoadMoreRequest {

    void loadMoreFinish();

    void loadMoreFailed();

    void setHasMore(boolean hasMore);
}
