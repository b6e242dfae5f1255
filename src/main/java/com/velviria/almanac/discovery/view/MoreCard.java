/*
 * Card that opens the discovery catalog screen through DiscoverRouter when its more text is
 * tapped.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;
import android.view.View;

import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.navigation.discover.DiscoverRouter;

public class MoreCard extends BaseCard {

    public MoreCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);
        // The listener is set again on every bind, because the card is shared by every item of its
        // type.
        holder.getView(R.id.alc_home_dc_baishitong_more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverRouter.openBaiShiTong(getContext());
            }
        });
    }
}
