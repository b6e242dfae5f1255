package oms.mmc.holder;

import android.view.View;

/** BaseViewHolder under the name the habit detail rows use; they fill their views in bindData. */
public class BaseHolder<T> extends BaseViewHolder<T> {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
