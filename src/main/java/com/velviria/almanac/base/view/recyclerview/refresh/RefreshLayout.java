/*
 * A SwipeRefreshLayout that can hand its child-scroll check to a pluggable checker and any target
 * view set through setChildScrollTarget. That check decides whether a downward pull starts a
 * refresh.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 改变RefreshLayout是否可以下拉刷新的规则
 *
 * 可以检查任意View响应下拉刷新 {@link SwipeRefreshLayout}
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private ChildScrollChecker scrollChecker;
    private View targetView;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setChildScrollTarget(ChildScrollChecker scrollChecker, View targetView) {
        this.scrollChecker = scrollChecker;
        this.targetView = targetView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Both the checker and the target must be set; if either is null, the stock
        // SwipeRefreshLayout rule applies, so passing nulls restores it.
        if (scrollChecker != null && targetView != null) {
            return scrollChecker.canScrollUp(targetView);
        }
        return super.canChildScrollUp();
    }
}
