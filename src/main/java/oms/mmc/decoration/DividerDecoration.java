package oms.mmc.decoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import oms.mmc.R;
import oms.mmc.decoration.header.StickyHeaderDecoration;

/**
 * LineItemDecoration under the name most lists use. Made with a StickyHeaderDecoration it draws the
 * plain gray line of a vertical list and leaves it out above a group's header band.
 */
public class DividerDecoration extends LineItemDecoration {

    private StickyHeaderDecoration headers;

    public DividerDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation, divider);
    }

    public DividerDecoration(Context context, boolean showLastLine, StickyHeaderDecoration headers) {
        super(context, LinearLayoutManager.VERTICAL,
                context.getResources().getDrawable(R.drawable.alc_home_hl_item_shape_gray_line));
        setShowLastLine(showLastLine);
        this.headers = headers;
    }

    @Override
    protected boolean hasLine(View child, RecyclerView parent) {
        if (!super.hasLine(child, parent)) {
            return false;
        }
        int position = parent.getChildAdapterPosition(child);
        return headers == null || position + 1 >= parent.getAdapter().getItemCount() || !headers.hasHeader(position + 1);
    }
}
