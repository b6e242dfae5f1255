package oms.mmc.listener;

import android.view.View;

/** A long press on a list row: the view, its item and its position. */
public interface OnItemLongClickListener<T> {

    void onItemLongClick(View view, T data, int position);
}
