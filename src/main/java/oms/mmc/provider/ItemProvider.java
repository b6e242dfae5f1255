/*
 * Adapts ItemBinder for subclasses that build their rows in createHolder. It keeps an optional
 * ItemEventListener that subclasses read with getEventListener. setItemClickCallback turns an
 * ItemClickCallback into the binder's row-click listener, so a click calls markAsRead with the
 * same view, item and position.
 */
package oms.mmc.provider;

import android.view.View;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.ItemHolder;
import oms.mmc.listener.ItemClickCallback;
import oms.mmc.listener.ItemEventListener;
import oms.mmc.listener.OnItemClickListener;

/**
 * An ItemBinder whose rows are made by createHolder; a row click goes to the ItemClickCallback,
 * row events to the screen's ItemEventListener.
 */
public abstract class ItemProvider extends ItemBinder<Object, ItemHolder> {

    /**
     * Null when the one-argument constructor is used, so subclasses must check it before reporting
     * events.
     */
    private final ItemEventListener eventListener;

    public ItemProvider(int layoutId) {
        this(layoutId, null);
    }

    public ItemProvider(int layoutId, ItemEventListener eventListener) {
        super(layoutId);
        this.eventListener = eventListener;
    }

    protected abstract ItemHolder createHolder(View itemView);

    @Override
    protected ItemHolder createViewHolder(View itemView) {
        return createHolder(itemView);
    }

    public ItemEventListener getEventListener() {
        return eventListener;
    }

    @SuppressWarnings("unchecked")
    public void setItemClickCallback(final ItemClickCallback callback) {
        setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                callback.markAsRead(view, data, position);
            }
        });
    }
}
