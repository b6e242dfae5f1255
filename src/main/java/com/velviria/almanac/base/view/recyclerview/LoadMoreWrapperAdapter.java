/*
 * Passes every adapter call straight to the inner adapter, so positions, view types and counts
 * match it one for one. An observer registered in the constructor repeats the inner adapter's
 * change notices as the wrapper's own. That keeps a RecyclerView attached only to the wrapper in
 * step with the data.
 */
package com.velviria.almanac.base.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** Hands a list's rows on from the adapter it wraps, which the load-more container and the list share. */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter inner;

    public LoadMoreWrapperAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Without this observer, notify calls made on the inner adapter would never reach the
        // list, which listens only to the wrapper.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are passed on unchanged, so the type the inner adapter reports is the same
        // one it later receives in onCreateViewHolder.
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw inner adapter type is why this call is unchecked; the holder passed in is one
        // the inner adapter created.
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
