/*
 * Looks up a view by id in an activity or in a parent view. The overloads that take a listener
 * pass the view found through setListener, so all four return exactly what findViewById returned.
 */
package oms.mmc.util;

import android.app.Activity;
import android.view.View;

/** findViewById with an optional click listener set on the view found. */
public class ViewUtils {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(Activity activity, int id, View.OnClickListener listener) {
        return setListener(activity.findViewById(id), listener);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findView(View parent, int id, View.OnClickListener listener) {
        return setListener(parent.findViewById(id), listener);
    }

    /**
     * A missing id yields null, which is returned unchanged with no listener set; a null listener
     * also leaves the view as it was.
     */
    private static View setListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
