/*
 * Maps each item's class to a view type by registration order. registerType appends a class and
 * its ItemBinder to two parallel lists, and the index into them is the view type that RecyclerView
 * hands back. onCreateViewHolder inflates the binder's layout and routes the row's click, and its
 * long press if the binder has a listener, back to that binder. onBindViewHolder has the same
 * binder bind the item. Register all types before the list is shown, because an item whose class
 * matches no registration throws.
 */
package oms.mmc.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;
import oms.mmc.item.HeaderItem;

/**
 * A list of items of several classes; each class is registered with the ItemBinder that makes its
 * rows. The list is the caller's: changes to it are announced with the notify methods.
 */
public class TypedRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<T> items;
    /**
     * Indexed in step with binders; registerType is the only place either list grows, and it adds
     * to both.
     */
    private final List<Class<?>> types = new ArrayList<Class<?>>();
    private final List<ItemBinder> binders = new ArrayList<ItemBinder>();

    public TypedRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public void registerType(Class<?> type, ItemBinder binder) {
        types.add(type);
        binders.add(binder);
    }

    public void register(Class<?> type, ItemBinder binder) {
        registerType(type, binder);
    }

    /** Rows of HeaderItem (and its subclasses) show the given layout as it is. */
    public void addHeader(int layoutId) {
        // Registered like any other type, so a HeaderItem subclass reaches this binder only if
        // neither its exact class nor an earlier-registered supertype is registered.
        registerType(HeaderItem.class, new ItemBinder<Object, BaseViewHolder>(layoutId) {
            @Override
            protected BaseViewHolder createViewHolder(View itemView) {
                return new BaseViewHolder(itemView);
            }
        });
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The exact class is tried first, then the first registered supertype. Example: with
        // Object registered at index 0 and HeaderItem at index 1, a HeaderItem gets 1 by exact
        // match, but a subclass of HeaderItem gets 0 from Object.
        Class<?> type = items.get(position).getClass();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) == type) {
                return i;
            }
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isAssignableFrom(type)) {
                return i;
            }
        }
        throw new IllegalStateException("no binder registered for " + type.getName());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemBinder binder = binders.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutId(), parent, false);
        final BaseViewHolder holder = binder.obtainViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binder.onItemClick(v, holder);
            }
        });
        // Checked only when the row is created, so a long-click listener added to the binder later
        // does not reach rows that already exist.
        if (binder.hasItemLongClickListener()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    binder.onItemLongClick(v, holder);
                    // Returning true consumes the press, so no click follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Uses the holder's own view type instead of recomputing it from the item, so the binder
        // that created the holder is the one that binds it.
        binders.get(holder.getItemViewType()).bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
