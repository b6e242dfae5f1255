package com.velviria.almanac.base.view.recyclerview.item;

import com.velviria.almanac.base.view.recyclerview.binder.HeaderItemBinder;

/** Row types that stand in for a list's content. */
public final class RecyclerItems {

    private RecyclerItems() {
    }

    /** The tip row of an empty list (HeaderItemBinder shows it). */
    public static class EmptyItem extends HeaderItemBinder.ItemHeader {
    }
}
