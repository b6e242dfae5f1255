package com.velviria.almanac.base.view.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * The list adapter a load-more container and its RecyclerView share (a LoadMoreWrapperAdapter over
 * the adapter that makes the rows); getDataCount is the number of data rows.
 */
public class RecyclerAdapter extends LoadMoreWrapperAdapter {

    public RecyclerAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public int getDataCount() {
        return getInnerAdapter().getItemCount();
    }
}
