package oms.mmc.delegate;

import android.content.Context;

/**
 * A module kept in the app's keyed registry; the registry attaches the context when it makes one.
 */
public class BaseDelegate {

    private Context context;

    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
