/*
 * Grid card that shows the red-flag label, greys the title and lists every entry.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;

import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public class RedFlagGridCard extends BaseGridCard {
    public RedFlagGridCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        // Binding is left entirely to BaseGridCard, which reads isRedFlagged below.
        super.bind(holder, item, position);
    }

    @Override
    public boolean isRedFlagged() {
        return true;
    }
}
