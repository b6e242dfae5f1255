package com.velviria.almanac.base.view.recyclerview;

import android.support.v7.widget.RecyclerView;

/** RecyclerAdapter under the name the habit screens build it with; T is the type of their items. */
public class RecyclerViewAdapter<T> extends RecyclerAdapter {

    public RecyclerViewAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
