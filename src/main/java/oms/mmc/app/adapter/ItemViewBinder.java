package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A list screen's own item views: it makes, fills and selects them, and serves as the adapter's
 * HolderFactory.
 */
public interface ItemViewBinder<T> extends HolderFactory<T> {

    View createItemView(LayoutInflater inflater, int position, T data);

    void bindItemView(View view, int position, T data);

    void onItemViewSelected(View view, T data);

    @Override
    default View createView(LayoutInflater inflater, int position, T data) {
        return createItemView(inflater, position, data);
    }

    @Override
    default void bindView(View view, int position, T data) {
        bindItemView(view, position, data);
    }

    @Override
    default void updateView(View view, T data) {
    }
}
