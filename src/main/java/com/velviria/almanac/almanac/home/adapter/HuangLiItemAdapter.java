/*
 * Binds the rows of a recycler list of HuangLiItemSlot values. Each slot's key picks an item
 * object from one HuangLiItemFactory, and that item writes the slot's data into the view holder,
 * so the adapter itself holds no row layout logic.
 */
package com.velviria.almanac.almanac.home.adapter;

import android.content.Context;

import com.velviria.almanac.almanac.cesuan.factory.HuangLiItemFactory;
import com.velviria.almanac.almanac.cesuan.items.HuangLiItemSlot;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.BaseRecyclerAdapter;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

/**
 * 通过HuangLiItemSlot由HuangLiItemFactory生成相应的Item，再通过Item的convert函数绑定数据。
 */
public class HuangLiItemAdapter extends BaseRecyclerAdapter<HuangLiItemSlot> {
    /**
     * One factory per adapter instance. Every convert call asks it again for the item that matches
     * a slot's key.
     */
    private HuangLiItemFactory itemFactory = new HuangLiItemFactory();

    public HuangLiItemAdapter(Context context, RecyclerCallback<HuangLiItemSlot> callback) {
        super(context, callback);
    }

    @Override
    public void convert(RecyclerViewHolder holder, int type, HuangLiItemSlot itemSlot) {
        // The view type passes through unchanged, so a single item can vary its binding by type.
        // The adapter's context is handed to getItem.
        itemFactory.getItem(context, itemSlot.key).bind(holder, itemSlot.data, type);
    }
}
