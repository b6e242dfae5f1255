package oms.mmc.holder;

import android.view.View;

/** BaseViewHolder under the name the comment rows use; they fill their views in bind. */
public class ItemViewHolder<T> extends BaseViewHolder<T> {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
