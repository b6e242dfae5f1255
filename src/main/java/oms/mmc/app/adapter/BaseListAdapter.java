/*
 * Abstract list adapter base that keeps a caller-supplied List and a HolderFactory, and answers
 * count, item and id queries from that list while subclasses supply getView. A null list behaves
 * as empty: getCount returns 0 and getItem returns null.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListViewAdapter, 内置一个List，由HolderFactory负责View创建
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = null;
    protected LayoutInflater inflater = null;
    protected HolderFactory<T> holderFactory = null;

    public BaseListAdapter(LayoutInflater inflater, HolderFactory<T> holderFactory) {
        this.inflater = inflater;
        this.holderFactory = holderFactory;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later addItems and removeItem change that
     * same list.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void addItems(List<T> items) {
        // Null or empty input returns early, so an empty list never replaces a null one and
        // nothing is added.
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null) {
            setItems(items);
        } else {
            this.items.addAll(items);
        }
    }

    public void removeItem(int position) {
        if (items != null)
            this.items.remove(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are removed.
        return position;
    }

}
