package oms.mmc.adapter;

import java.util.List;

import oms.mmc.recycler.TypedRecyclerAdapter;

/** A TypedRecyclerAdapter over the given list: register a binder per item class. */
public class MultiItemAdapter<T> extends TypedRecyclerAdapter<T> {

    public MultiItemAdapter(List<T> items) {
        super(items);
    }
}
