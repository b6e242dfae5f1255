/*
 * Holds what one almanac list slot needs: a layout resource id in index, the day's data, and the
 * key of the card to show.
 */
package com.velviria.almanac.almanac.cesuan.items;

import com.velviria.almanac.almanac.cesuan.factory.HuangLiItemFactory;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

public class HuangLiItemSlot {

    public int index;
    public AlmanacData data;
    public HuangLiItemFactory.HuangLiItemKey key;

    public HuangLiItemSlot(int index, AlmanacData data, HuangLiItemFactory.HuangLiItemKey key) {
        this.index = index;
        this.data = data;
        this.key = key;
    }

}
