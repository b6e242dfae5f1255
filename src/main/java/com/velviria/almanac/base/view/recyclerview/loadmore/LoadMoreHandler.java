package com.velviria.almanac.base.view.recyclerview.loadmore;

/** Loads the next page; handlers implement either form, the container calls the first. */
public interface LoadMoreHandler {

    default void onLoadMore(LoadMoreContainer container) {
        onLoadMore((LoadMoreRequest) container);
    }

    default void onLoadMore(LoadMoreRequest request) {
    }
}
