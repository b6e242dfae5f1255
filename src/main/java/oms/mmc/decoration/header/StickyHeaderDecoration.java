package oms.mmc.decoration.header;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import oms.mmc.adapter.MultiTypeHeaderAdapter;

/**
 * Draws the group headers of a MultiTypeHeaderAdapter: a band with the header text above the first
 * row of each group, and the band of the top group pinned to the top of the list until the next
 * group's band pushes it away.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final MultiTypeHeaderAdapter adapter;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int height;

    public StickyHeaderDecoration(MultiTypeHeaderAdapter adapter) {
        this.adapter = adapter;
        bandPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#666666"));
    }

    /** The header texts are read again (after the list changed). */
    public void invalidateHeaders() {
        adapter.clearHeaders();
    }

    /** Whether the row at position opens a group. */
    public boolean hasHeader(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        measure(parent);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = height;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        measure(parent);
        int pinnedBottom = height;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (i == 0) {
                // the top group's band stays pinned, unless the next group's band pushes it up
                int bottom = height;
                if (position + 1 < adapter.getItemCount() && hasHeader(position + 1)) {
                    bottom = Math.min(height, child.getBottom());
                }
                draw(c, parent, adapter.getHeader(position), bottom);
                pinnedBottom = bottom;
            } else if (hasHeader(position) && child.getTop() > pinnedBottom) {
                draw(c, parent, adapter.getHeader(position), child.getTop());
            }
        }
    }

    private void draw(Canvas c, RecyclerView parent, CharSequence text, int bottom) {
        c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
        if (text != null) {
            c.drawText(text.toString(), parent.getPaddingLeft() + height / 2f,
                    bottom - (height - textPaint.getTextSize()) / 2f - textPaint.descent(), textPaint);
        }
    }

    private void measure(RecyclerView parent) {
        if (height == 0) {
            float density = parent.getResources().getDisplayMetrics().density;
            height = (int) (32 * density);
            textPaint.setTextSize(14 * density);
        }
    }
}
