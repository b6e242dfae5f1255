package oms.mmc.listener;

import android.view.View;

/** An action of a list row that its screen handles: a code, the view, and the row's data. */
public interface OnAdapterActionListener {

    void onAction(int action, View view, Object data);
}
