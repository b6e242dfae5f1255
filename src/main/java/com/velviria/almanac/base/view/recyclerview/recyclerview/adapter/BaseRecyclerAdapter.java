/*
 * The callback decides each row's view type, which is a layout resource id. onCreateViewHolder
 * inflates that id directly, so getItemType must return a real layout. Subclasses fill rows in
 * convert, which receives the item at the bound position from the list set by setItems.
 */
package com.velviria.almanac.base.view.recyclerview.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose view types are layout ids: the callback names each row's layout, the adapter inflates
 * it, and convert fills the row. setItems keeps the caller's list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    private final RecyclerCallback<T> callback;
    private List<T> items = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context, RecyclerCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setItems(List<T> items) {
        // Later changes the caller makes to this same list are not noticed until another notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    public abstract void convert(RecyclerViewHolder holder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        return callback.getItemType(position);
    }

    @Override
    public long getItemId(int position) {
        // The callback's int id is widened to a long. RecyclerView uses it only when stable ids
        // are turned on.
        return callback.getItemId(position, items.get(position));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false makes the parent supply the layout params without attaching the view;
        // RecyclerView attaches the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so get is never called on it.
        return items == null ? 0 : items.size();
    }
}
