package com.velviria.almanac.base.view.recyclerview.recyclerview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A vertical LinearLayoutManager that keeps count of how far its list has scrolled. */
public class RFLinearLayoutManager extends LinearLayoutManager {

    private int scrolledDistance;

    public RFLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scrolledDistance = Math.max(0, scrolledDistance + scrolled);
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // a new layout from the top (new data) starts the count again
        if (findFirstCompletelyVisibleItemPosition() == 0) {
            scrolledDistance = 0;
        }
    }

    /** Pixels the list is scrolled down from its top. */
    public int getScrolledDistance() {
        return scrolledDistance;
    }
}
