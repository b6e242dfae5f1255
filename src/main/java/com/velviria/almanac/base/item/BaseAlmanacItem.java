package com.velviria.almanac.base.item;

import android.content.Context;

/** Base of the cards and card presenters: keeps the context they were made with. */
public class BaseAlmanacItem {

    protected Context context;

    public BaseAlmanacItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
