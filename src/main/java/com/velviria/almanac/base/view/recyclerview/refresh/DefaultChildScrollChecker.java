/*
 * Decides whether a view can still scroll toward its top, so a pull-to-refresh container knows
 * whether a pull should refresh or scroll the child. On API 14 and later it defers to ViewCompat;
 * below that it inspects list positions or the scroll offset by hand.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

/**
 * @see ChildScrollChecker
 */
public class DefaultChildScrollChecker implements ChildScrollChecker {
    @Override
    public boolean canScrollUp(View target) {
        return canViewScrollUp(target);
    }

    public static boolean canViewScrollUp(View target) {
        if (Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView listView = (AbsListView) target;
                // Below API 14, a list with children can scroll up when its first visible item is
                // past position 0, or when the first child's top sits above the list's top
                // padding.
                return listView.getChildCount() > 0
                        && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                        .getTop() < listView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }
}
