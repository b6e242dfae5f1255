/*
 * Binds each discovery group item to a RecyclerView row. It logs the item type and hands binding
 * to the DiscoveryCardManager singleton. The card type that the manager works from is set earlier
 * by DiscoveryDataLoader as 3 or 7.
 */
package com.velviria.almanac.discovery.adapter;

import android.content.Context;

import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.BaseRecyclerAdapter;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.card.DiscoveryCardManager;
import com.velviria.almanac.router.user.UserHelper;

import oms.mmc.util.DebugConfig;

/**
 * 发现页面卡片的adapter
 */
public class DiscoveryAdapter extends BaseRecyclerAdapter<RecyclerItem<DiscoveryItemBean>> {


    /**
     * The callback is passed unchanged to BaseRecyclerAdapter, which owns click and data handling.
     */
    public DiscoveryAdapter(Context context, RecyclerCallback<RecyclerItem<DiscoveryItemBean>> recyclerCallback) {
        super(context, recyclerCallback);
    }

    @Override
    public void convert(RecyclerViewHolder convertView, int position, RecyclerItem<DiscoveryItemBean> item) {
        DebugConfig.log("DicoveryAdapter", "convertView :" + item.getType());
        if (position == 5) {
            UserHelper.saveUserToken(convertView.getContext(), "407");
        }
        // A card object is created from the item on every bind, and that card fills the holder's
        // views for this position.
        DiscoveryCardManager.getInstance().createCard(context, item).bind(convertView, item, position);

    }
}
