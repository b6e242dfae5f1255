/*
 * Base card that is both a click listener and a card binder, with both methods left empty so
 * subclasses override only what they need and can still call super.
 */
package com.velviria.almanac.base.card.impl;

import android.content.Context;
import android.view.View;

import com.velviria.almanac.base.card.api.CardBinder;
import com.velviria.almanac.base.item.BaseAlmanacItem;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public class BaseCard extends BaseAlmanacItem implements View.OnClickListener, CardBinder {

    public BaseCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object data, int position) {

    }

    @Override
    public void onClick(View v) {

    }

}
