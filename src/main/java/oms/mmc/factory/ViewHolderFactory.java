package oms.mmc.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.holder.BaseViewHolder;

/**
 * Makes and binds the rows of one item class for a SectionAdapter. A row is the given layout under
 * a section title (the row's first child, shown by the adapter where a section begins). Rows
 * report taps to the click listener; long presses reach the long-click listener only on rows that
 * isRowClickable allows.
 */
public abstract class ViewHolderFactory {

    private final int layoutId;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public ViewHolderFactory(int layoutId, View.OnClickListener clickListener,
                             View.OnLongClickListener longClickListener) {
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public BaseViewHolder create(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(padding * 2, padding, padding, padding);
        row.addView(title);
        LayoutInflater.from(parent.getContext()).inflate(layoutId, row, true);
        return createViewHolder(row);
    }

    protected abstract BaseViewHolder createViewHolder(View itemView);

    public void bind(BaseViewHolder holder, Object data, int position) {
        bindViewHolder(holder, data, position);
    }

    @SuppressWarnings("unchecked")
    protected void bindViewHolder(BaseViewHolder holder, Object data, int position) {
        holder.itemData = data;
        holder.bindData(data);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(isRowClickable(holder, data, position) ? longClickListener : null);
    }

    protected boolean isRowClickable(BaseViewHolder holder, Object data, int position) {
        return true;
    }
}
