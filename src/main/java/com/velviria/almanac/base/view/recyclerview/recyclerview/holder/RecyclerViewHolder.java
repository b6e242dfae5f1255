/*
 * Each holder keeps the views it looks up in a SparseArray keyed by view id. Because RecyclerView
 * reuses holders across rows, each id is looked up in the layout only the first time that holder
 * asks for it.
 */
package com.velviria.almanac.base.view.recyclerview.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/** A row of BaseRecyclerAdapter; the views it is asked for are looked up once and kept. */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // An id the row does not contain is stored as null and looked up again on every later
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
