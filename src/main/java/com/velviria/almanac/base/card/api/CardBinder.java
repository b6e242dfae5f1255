/*
 * Contract for binding one data item at a position onto a recycler holder's views.
 */
package com.velviria.almanac.base.card.api;

import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public interface CardBinder {
    void bind(RecyclerViewHolder holder, Object data, int position);
}
