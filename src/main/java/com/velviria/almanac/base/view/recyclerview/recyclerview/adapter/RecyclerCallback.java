package com.velviria.almanac.base.view.recyclerview.recyclerview.adapter;

/** What BaseRecyclerAdapter asks its host: a row's view type (the layout it inflates) and its id. */
public interface RecyclerCallback<T> {

    /** The layout resource id of the row at the position. */
    int getItemType(int position);

    int getItemId(int position, T item);
}
