package oms.mmc.listener;

import android.view.View;

/** An event of a list row that its screen handles: a code, the view, and the row's data. */
public interface ItemEventCallback {

    void onItemEvent(int event, View view, Object data);
}
