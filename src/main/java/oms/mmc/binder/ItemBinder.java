package oms.mmc.binder;

import android.view.View;

import oms.mmc.holder.BaseViewHolder;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemLongClickListener;

/**
 * Makes and fills the rows of one item type of a TypedRecyclerAdapter from one layout. A click on
 * a row (or on a child wired with setOnClickListener) comes to onItemClick, which tells the
 * OnItemClickListener; a long press on a row goes to the OnItemLongClickListener, when one is set.
 */
public abstract class ItemBinder<T, VH extends BaseViewHolder> {

    private final int layoutId;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;

    public ItemBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    protected abstract VH createViewHolder(View itemView);

    /** Called by the adapter for a new row. */
    public final VH obtainViewHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    protected void bindViewHolder(VH holder, T data, int position) {
        holder.bindData(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public boolean hasItemLongClickListener() {
        return longClickListener != null;
    }

    @SuppressWarnings("unchecked")
    public void onItemLongClick(View view, VH holder) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(view, holder.itemData, holder.getAdapterPosition());
        }
    }

    /** A click on the given view of the row comes to onItemClick. */
    public void setOnClickListener(View view, final VH holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onItemClick(View view, VH holder) {
        if (listener != null) {
            listener.onItemClick(view, holder.itemData, holder.getAdapterPosition());
        }
    }

    /** Called by the adapter: keeps the item on the holder, then binds it. */
    @SuppressWarnings("unchecked")
    public final void bind(VH holder, Object data, int position) {
        holder.itemData = data;
        bindViewHolder(holder, (T) data, position);
    }
}
