package com.velviria.almanac.base.view.recyclerview.recyclerview.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list inside a PullToRefreshLayout, which pulls it when it stands at its top or bottom. */
public class PullableRecyclerView extends RecyclerView {

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
