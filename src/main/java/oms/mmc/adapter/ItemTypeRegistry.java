package oms.mmc.adapter;

import java.util.List;

import oms.mmc.recycler.TypedRecyclerAdapter;

/** A TypedRecyclerAdapter over the given list: a binder per item class, a layout for header rows. */
public class ItemTypeRegistry<T> extends TypedRecyclerAdapter<T> {

    public ItemTypeRegistry(List<T> items) {
        super(items);
    }

    /** Rows of HeaderItem (such as SectionItem) show this layout. */
    public void registerLayout(int layoutId) {
        addHeader(layoutId);
    }
}
