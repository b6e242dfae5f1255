package oms.mmc.adapter;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * SectionAdapter under the names of a list with headers: a header stands where getHeaderId
 * changes.
 */
public abstract class HeaderAdapter<T> extends SectionAdapter<T> {

    public HeaderAdapter(@NonNull List<T> items) {
        super(items);
    }

    public abstract long getHeaderId(int position);

    public abstract String getHeaderTitle(T item, int position);

    @Override
    public long getSectionId(int position) {
        return getHeaderId(position);
    }

    @Override
    public CharSequence getSectionTitle(T item, int position) {
        return getHeaderTitle(item, position);
    }

    public void setItems(List<T> items) {
        setData(items);
    }
}
