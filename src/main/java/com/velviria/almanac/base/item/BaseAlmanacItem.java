package com.velviria.almanac.base.item;

import android.app.Activity;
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

    /** Binds the item to the activity now showing it (a cached item may outlive its first one). */
    public void setActivity(Activity activity) {
        this.context = activity;
    }
}
