/*
 * Draws a divider drawable after the rows of a linear list. getItemOffsets reserves room below
 * each row (vertical list) or to its right (horizontal list). onDraw paints the divider into that
 * room for each child on screen. Both ask hasLine, which a subclass can narrow, so space and
 * drawing stay in step. With a null divider nothing is reserved or drawn.
 */
package oms.mmc.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider drawable between the rows of a linear list, after the last row too unless turned off;
 * the start and end offsets inset each line from the list's edges.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    /**
     * By default the last row gets a line as well.
     */
    private boolean showLastLine = true;
    private int startOffset;
    private int endOffset;

    public LineItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    public void setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    protected boolean hasLine(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // A list without an adapter counts as having zero rows.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 rows and showLastLine off, rows 0 to 3 get a line and row 4 does not. A child
        // with NO_POSITION never gets one.
        return position != RecyclerView.NO_POSITION && (showLastLine || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || !hasLine(view, parent)) {
            // The rectangle is zeroed explicitly, so a row without a line takes no extra space.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // The room reserved below a row equals the divider's intrinsic height, the same height
            // onDraw paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The line spans the width less padding and offsets, e.g. width 1080, no padding,
                // start offset 48 and end offset 0 give 48 to 1080.
                divider.setBounds(parent.getPaddingLeft() + startOffset, top, parent.getWidth() - parent.getPaddingRight() - endOffset,
                        top + divider.getIntrinsicHeight());
            } else {
                // In a horizontal list the line sits at the child's right edge, inset from top and
                // bottom by the offsets.
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop() + startOffset, left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom() - endOffset);
            }
            divider.draw(c);
        }
    }
}
