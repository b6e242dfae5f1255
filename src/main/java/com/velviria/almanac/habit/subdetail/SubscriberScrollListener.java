/*
 * Switches SubscriberDetailActivity's top bar style by how far the list has scrolled: at or past
 * the height of the top bar plus the status bar it applies the solid style, and below that the
 * gradient one.
 */
package com.velviria.almanac.habit.subdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.util.screen.ScreenUtils;

import oms.mmc.listener.RecyclerScrollListener;

public class SubscriberScrollListener extends RecyclerScrollListener {

    private SubscriberDetailActivity activity;

    private int scrollThreshold;
    private RFLinearLayoutManager layoutManager;

    public SubscriberScrollListener(SubscriberDetailActivity activity, RFLinearLayoutManager layoutManager) {
        this.activity = activity;
        // The threshold is fixed at construction; e.g. a 48 px top bar and a 24 px status bar give
        // 72, so a scrolled distance of 80 shows the solid style.
        this.scrollThreshold = getTopOffset(activity);
        this.layoutManager = layoutManager;
    }

    /**
     * Left empty; this listener loads no pages.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Checked on every scroll event, so the style is set again even when it has not changed.
        if (layoutManager.getScrolledDistance() >= scrollThreshold) {
            activity.applyNormalStyle();
        } else {
            activity.initBarViews();
        }
    }

    private int getTopOffset(final Context context) {
        int result = 0;
        result += ScreenUtils.getTopBarHeight(context);
        result += ScreenUtils.getStatusBarHeight(context);

        return result;

    }

}
