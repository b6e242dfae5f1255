package oms.mmc.adapter;

import android.view.View;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;
import oms.mmc.listener.OnAdapterActionListener;

/**
 * An ItemBinder whose rows make their holder in onCreateHolder and bind in onBindHolder; views wired
 * with bindViewClick report to onViewClick, and the screen's OnAdapterActionListener takes the row's
 * actions.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends ItemBinder<T, VH> {

    private OnAdapterActionListener adapterListener;

    public BaseRecyclerAdapter(int layoutId) {
        super(layoutId);
    }

    public BaseRecyclerAdapter(int layoutId, OnAdapterActionListener listener) {
        super(layoutId);
        this.adapterListener = listener;
    }

    protected abstract VH onCreateHolder(View itemView);

    @Override
    protected VH createViewHolder(View itemView) {
        return onCreateHolder(itemView);
    }

    @Override
    protected void bindViewHolder(VH holder, T item, int position) {
        onBindHolder(holder, item, position);
    }

    @SuppressWarnings("unchecked")
    protected void onBindHolder(VH holder, T item, int position) {
        holder.bindData(item);
    }

    public void bindViewClick(View view, final VH holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v, holder);
            }
        });
    }

    /** A click on a view wired with bindViewClick; the row's click listener hears it too. */
    public void onViewClick(View view, VH holder) {
        onItemClick(view, holder);
    }

    public OnAdapterActionListener getAdapterListener() {
        return adapterListener;
    }
}
