package oms.mmc.listener;

import android.view.View;

/**
 * The row event of OnItemEventListener and OnAdapterActionListener under one method: a screen that
 * implements onItemAction can be handed to binders of either kind.
 */
public interface OnItemActionListener extends OnItemEventListener, OnAdapterActionListener {

    void onItemAction(int action, View view, Object data);

    @Override
    default void onItemEvent(int event, View view, Object data) {
        onItemAction(event, view, data);
    }

    @Override
    default void onAction(int action, View view, Object data) {
        onItemAction(action, view, data);
    }
}
