package oms.mmc.holder;

import android.view.View;

/** A row holder that fills its views in onBind. */
public class BaseItemHolder<T> extends BaseViewHolder<T> {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(T data) {
        onBind(data);
    }

    public void onBind(T data) {
    }
}
