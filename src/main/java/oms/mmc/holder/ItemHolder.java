package oms.mmc.holder;

import android.view.View;

/** BaseViewHolder under the name the user lists use; they fill their views in bind. */
public class ItemHolder<T> extends BaseViewHolder<T> {

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
