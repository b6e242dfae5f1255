/*
 * Backs a RecyclerView with a list, choosing by each item's class the registered factory that
 * creates and binds its row. Before that bind, it sets the first child TextView of the row to the
 * section title or hides it. Every list change calls notifyDataSetChanged, which rebinds all rows
 * and so recomputes every title.
 */
package oms.mmc.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.factory.ViewHolderFactory;
import oms.mmc.holder.BaseViewHolder;

/**
 * A list in sections: where getSectionId changes from the row before, the row shows the section's
 * title above itself. Positions are those of the items, titles take none. Each item class has its
 * ViewHolderFactory (register); a class not registered uses the first one.
 */
public abstract class SectionAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * This is the caller's own list, changed in place by setData, addItem and removeItem.
     */
    private final List<T> items;
    /**
     * types and factories grow together, so one index into both lists is a view type.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ViewHolderFactory> factories = new ArrayList<>();

    public SectionAdapter(@NonNull List<T> items) {
        this.items = items;
    }

    public abstract long getSectionId(int position);

    public abstract CharSequence getSectionTitle(T item, int position);

    public void register(Class<?> type, ViewHolderFactory factory) {
        types.add(type);
        factories.add(factory);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        // A full rebind is needed here because a row's title depends on the row before it, which
        // the removal may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches only the exact class, so a subclass of a registered type falls back to type 0.
        int type = types.indexOf(getItem(position).getClass());
        return type < 0 ? 0 : type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // At least one factory must be registered before any row is shown.
        return factories.get(viewType).create(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = getItem(position);
        CharSequence title = null;
        // Position 0 always gets a title. Every other row is compared only with the row directly
        // above it.
        if (position == 0 || getSectionId(position) != getSectionId(position - 1)) {
            title = getSectionTitle(item, position);
        }
        // Requires that each factory builds an itemView that is a ViewGroup whose first child is a
        // TextView.
        TextView titleView = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
        titleView.setText(title);
        // The view is reset on every bind because holders are recycled: a null or empty title
        // hides it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        factories.get(getItemViewType(position)).bind(holder, item, position);
    }
}
