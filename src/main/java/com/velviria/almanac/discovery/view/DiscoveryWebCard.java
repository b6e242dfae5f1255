/*
 * Web card for the discovery list that supplies WebCard with a fixed page URL and event key, and
 * reloads the page through onRetry when its more action is clicked.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;

import com.velviria.almanac.base.card.impl.WebCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public class DiscoveryWebCard extends WebCard {

    public DiscoveryWebCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);
    }


    @Override
    public void onMoreClick() {
        // The more action reloads this card's page instead of opening another screen.
        onRetry();
    }

    @Override
    public String getUrl() {
        return "http://almanac.example/wapbundle/bianmin/index.html";
    }

    @Override
    public String getEventKey() {
        return "发现";
    }
}
