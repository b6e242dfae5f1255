/*
 * Adds pixel spacing around the items of a grid RecyclerView, using the span lookup to tell
 * full-width items from single-span ones. Every item gets top spacing, and single-span items get
 * left spacing. Single-span items whose position is a multiple of the span count also get right
 * spacing, and full-width items get spacing on both sides. The last one or two positions get
 * bottom spacing, depending on whether the item count is even or odd.
 */
package com.velviria.almanac.habit.subscribe;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public GridSpaceDecoration(int spacing, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spacing = spacing;
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int spanCount = getSpanCount(parent);
        // 奇数 偶数
        int listCount = parent.getAdapter().getItemCount();
        // 当前Item的位置
        int childAdapterPosition = parent.getChildLayoutPosition(view);

        int spanSize = spanSizeLookup.getSpanSize(childAdapterPosition);

        outRect.top = spacing;
        // Example with 2 spans and a full-width position 0: position 1 gets left spacing only,
        // while position 2 (2 % 2 == 0) gets both left and right.
        if (spanSize == 1) {
            outRect.left = spacing;
            if (childAdapterPosition % spanCount == 0) {
                outRect.right = spacing;
            }
        } else if (spanSize == spanCount) {
            outRect.left = spacing;
            outRect.right = spacing;
        }

        if (listCount > 1) {
            // With 4 items only position 3 gets a bottom offset, and with 5 items positions 3 and
            // 4 do; a list of one item gets none.
            if (listCount % 2 == 0) {
                if (childAdapterPosition == listCount - 1) {
                    outRect.bottom = spacing;
                }

            } else {
                if (childAdapterPosition == listCount - 1 || childAdapterPosition == listCount - 2) {
                    outRect.bottom = spacing;
                }
            }
        }
    }

    /**
     * Returns -1 when the layout manager is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {

        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

}
