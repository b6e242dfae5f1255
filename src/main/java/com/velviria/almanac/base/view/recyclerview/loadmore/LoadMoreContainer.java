package com.velviria.almanac.base.view.recyclerview.loadmore;

/** A list that asks its LoadMoreHandler for the next page when scrolled to its end. */
public interface LoadMoreContainer extends LoadMoreRequest {

    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void showNoMore();
}
