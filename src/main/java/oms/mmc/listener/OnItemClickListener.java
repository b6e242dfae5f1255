package oms.mmc.listener;

import android.view.View;

/** A click on a list row: the view, its item and its position. */
public interface OnItemClickListener<T> {

    void onItemClick(View view, T data, int position);
}
