package oms.mmc.listener;

import android.support.v7.widget.RecyclerView;

/** A scroll listener that calls onLoadMore when the list is scrolled down to its end. */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }
}
