package oms.mmc.listener;

import android.view.View;

/** A click on a list row that marks the row's item as read: the view, its item and its position. */
public interface ItemClickCallback<T> {
    void markAsRead(View view, T data, int position);
}
