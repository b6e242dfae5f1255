/*
 * Adapts ItemBinder for subclasses that use the onCreateViewHolder and onBindViewHolder names.
 * Creation is handed straight through, and binding by default passes the item to the holder's
 * bindData.
 */
package oms.mmc.provider;

import android.view.View;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseItemHolder;

/** An ItemBinder whose rows make their holder in onCreateViewHolder and bind in onBindViewHolder. */
public abstract class ItemTypeProvider extends ItemBinder<Object, BaseItemHolder> {

    public ItemTypeProvider(int layoutId) {
        super(layoutId);
    }

    protected abstract BaseItemHolder onCreateViewHolder(View itemView);

    @Override
    protected BaseItemHolder createViewHolder(View itemView) {
        return onCreateViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(BaseItemHolder holder, Object item, int position) {
        onBindViewHolder(holder, item, position);
    }

    /**
     * Override this to bind differently; the default relies on the holder accepting the item
     * through an unchecked bindData call.
     */
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(BaseItemHolder holder, Object item, int position) {
        holder.bindData(item);
    }
}
