package oms.mmc.adapter;

import java.util.List;

import oms.mmc.recycler.TypedRecyclerAdapter;

/** A TypedRecyclerAdapter over the given list: register a binder per item class. */
public class ItemTypeAdapter<T> extends TypedRecyclerAdapter<T> {

    public ItemTypeAdapter(List<T> items) {
        super(items);
    }
}
