package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes and fills the view of one item for the list and pager adapters.
 */
public interface HolderFactory<T> {

    View createView(LayoutInflater inflater, int position, T data);

    void bindView(View view, int position, T data);

    void updateView(View view, T data);
}
