package cn.jalranix.sdk.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the results of the mall's API calls to the views registered under the call's key.
 */
public class IUpdateViewManager {
    private static final IUpdateViewManager INSTANCE = new IUpdateViewManager();

    private final List<UpdateView> views = new ArrayList<>();

    public static IUpdateViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registIUpdateView(UpdateView view) {
        views.add(view);
    }

    /** Removes every view registered under key. */
    public synchronized void unRegistIUpdateView(String key) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).key.equals(key)) {
                views.remove(i);
            }
        }
    }

    public void notifyIUpdateView(String key, Object data) {
        List<UpdateView> targets = new ArrayList<>();
        synchronized (this) {
            for (UpdateView view : views) {
                if (view.key.equals(key)) {
                    targets.add(view);
                }
            }
        }
        for (UpdateView view : targets) {
            view.view.updateView(data);
        }
    }

    /** code is the HTTP status or the SDK's error code; the views get the data alone. */
    public void notifyIUpdateView(String key, Object data, int code) {
        notifyIUpdateView(key, data);
    }
}
