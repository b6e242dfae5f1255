/*
 * Adapts ItemBinder for subclasses that build their rows in createHolder and report row events
 * through the ItemEventCallback given at construction, which they read back with getCallback.
 */
package oms.mmc.provider;

import android.view.View;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.ItemViewHolder;
import oms.mmc.listener.ItemEventCallback;

/** An ItemBinder whose rows make their holder in createHolder and report events to a callback. */
public abstract class LayoutItemProvider extends ItemBinder<Object, ItemViewHolder> {

    /**
     * Null after the one-argument constructor, and this class has no setter for it, so subclasses
     * must check it before calling.
     */
    private ItemEventCallback callback;

    public LayoutItemProvider(int layoutId) {
        super(layoutId);
    }

    public LayoutItemProvider(int layoutId, ItemEventCallback callback) {
        super(layoutId);
        this.callback = callback;
    }

    protected abstract ItemViewHolder createHolder(View itemView);

    @Override
    protected ItemViewHolder createViewHolder(View itemView) {
        return createHolder(itemView);
    }

    public ItemEventCallback getCallback() {
        return callback;
    }
}
