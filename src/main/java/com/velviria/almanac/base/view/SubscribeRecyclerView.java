/*
 * Adds no behaviour to RecyclerView; with only the attribute-set constructor it is meant to be
 * inflated from layout XML.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The RecyclerView of the list screens. */
public class SubscribeRecyclerView extends RecyclerView {

    public SubscribeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
