package com.velviria.almanac.base.view.recyclerview.binder;

import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.R;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder;

/**
 * Shows an ItemHeader row: a line of text in place of a list's content, such as "no comments yet".
 * The row needs neither the list's header nor its key, which the callers hand in.
 */
public class HeaderItemBinder extends ItemBinder<HeaderItemBinder.ItemHeader, HeaderItemBinder.Holder> {

    /** A text row; type tells which section of the list it stands in for. */
    public static class ItemHeader {
        private int type;
        private String tip;

        public void setType(int type) {
            this.type = type;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public HeaderItemBinder(Object header, String key) {
        super(R.layout.alc_recycler_tip_item);
    }

    @Override
    protected Holder createViewHolder(View itemView) {
        return new Holder(itemView);
    }

    public static class Holder extends BaseViewHolder<ItemHeader> {
        private final TextView tipView;

        public Holder(View itemView) {
            super(itemView);
            tipView = (TextView) findView(R.id.alc_recycler_tip);
        }

        @Override
        public void bind(ItemHeader item) {
            tipView.setText(item.getTip());
        }
    }
}
