package oms.mmc.binder;

import android.view.View;

import oms.mmc.holder.BaseViewHolder;
import oms.mmc.listener.OnItemEventListener;

/**
 * An ItemBinder that hands its row events to the screen's OnItemEventListener. bindData is the
 * binder's own step of a bind (click wiring and the like); the holder then fills its views.
 */
public abstract class ItemViewBinder<T, VH extends BaseViewHolder> extends ItemBinder<T, VH> {

    private final OnItemEventListener listener;

    public ItemViewBinder(int layoutId, OnItemEventListener listener) {
        super(layoutId);
        this.listener = listener;
    }

    public OnItemEventListener getListener() {
        return listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewHolder(VH holder, T data, int position) {
        bindData(holder, data, position);
        holder.bindData(data);
    }

    protected void bindData(VH holder, T data, int position) {
    }

    public void setClickListener(View view, VH holder) {
        setOnClickListener(view, holder);
    }

    /** The row's place in the list, also while it is being bound. */
    public int getItemPosition(VH holder) {
        return holder.getLayoutPosition();
    }
}
