/*
 * Base for the discovery cards that show a titled grid of catalog entries taken from a
 * RecyclerItem. Each bind sets the title, applies the red-flag look when the subclass asks for it,
 * and attaches a new GridItemAdapter built from the item's data list. The adapter uses a text-only
 * or an image-and-text cell depending on whether an entry has an image URL. It sets each cell's
 * name and badge, and a tap on a cell opens the entry's url in a web page. isRedFlagged both
 * switches on the red-flag label and grey title and lifts the 8-cell cap.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.AlcGridView;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;

public abstract class BaseGridCard extends BaseCard {

    private AlcGridView gridView;

    /**
     * Holds the item of the most recent bind, whose title is shown on the card.
     */
    private RecyclerItem<DiscoveryItemBean> item;

    public BaseGridCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);
        // The unchecked cast needs the bound item to be a RecyclerItem of DiscoveryItemBean, or
        // the next use of it throws ClassCastException.
        this.item = (RecyclerItem<DiscoveryItemBean>) item;
        TextView titleTv = holder.getView(R.id.alc_home_dc_item_title_tv);
        // This method only ever shows the red-flag label and greys the title; it has no branch
        // that resets them.
        if (isRedFlagged()) {
            TextView redFlagTv = holder.getView(R.id.alc_home_dc_item_red_flag_tv);
            redFlagTv.setVisibility(View.VISIBLE);
            titleTv.setTextColor(ResourceHelper.getColor(R.color.alc_hl_color_gray_first));
        }
        titleTv.setText(this.item.getTitle());

        gridView = holder.getView(R.id.alc_dc_baishitong_gridview);
        // A new adapter per bind means the grid always reflects the item bound last.
        GridItemAdapter adapter = new GridItemAdapter((RecyclerItem<DiscoveryItemBean>) item);
        gridView.setAdapter(adapter);
    }

    private class GridItemAdapter extends BaseAdapter {
        private RecyclerItem<DiscoveryItemBean> item;

        public GridItemAdapter(RecyclerItem<DiscoveryItemBean> item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            int count = this.item.getDataList().size();
            if (!isRedFlagged()) {
                // Plain cards show at most 8 cells, so 12 entries give 8 cells, while a
                // red-flagged card shows all 12.
                count = count > 8 ? 8 : count;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return this.item.getDataList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return this.item.getDataList().get(i).itemId;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            final DiscoveryItemBean item = (DiscoveryItemBean) getItem(i);
            GridItemHolder holder;
            // The layout depends on whether imageUrl is empty. A recycled view is reused only when
            // its layout matches the item, and iconView is null in the text-only one, hence
            // the null check below.
            if (v == null || ((((GridItemHolder) v.getTag()).iconView == null) != TextUtils.isEmpty(item.imageUrl))) {
                holder = new GridItemHolder();
                if (TextUtils.isEmpty(item.imageUrl)) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.alc_home_discover_bst_text, null);
                    holder.titleView = (TextView) v.findViewById(R.id.alc_home_dc_item_name_tv);
                    holder.flagView = (ImageView) v.findViewById(R.id.alc_home_dc_item_flag_img);
                } else {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.alc_home_discover_bst_img_text, null);
                    holder.titleView = (TextView) v.findViewById(R.id.alc_home_dc_item_name_tv);
                    holder.flagView = (ImageView) v.findViewById(R.id.alc_home_dc_item_flag_img);
                    holder.iconView = (ImageView) v.findViewById(R.id.alc_home_dc_item_icon_img);
                }

                v.setTag(holder);
            } else {
                // view is the same object as v on this branch, so its tag is the holder built when
                // the cell was first inflated.
                holder = (GridItemHolder)view.getTag();
            }

            // The listener is set on every call, so a recycled cell opens the url of the entry it
            // now shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebRouter.openWebPageWithExtra(getContext(), item.url, item.name);
                }
            });

            holder.titleView.setText(item.name);
            // Flag 0 clears the badge, 1 shows "hot" and 2 shows "new". Any other value also
            // clears the badge.
            if(item.flag == 0) {
                holder.flagView.setImageResource(R.drawable.transparent);
            } else if(item.flag == 1) {
                holder.flagView.setImageResource(R.drawable.alc_cesuan_icon_hot);
            } else if(item.flag == 2) {
                holder.flagView.setImageResource(R.drawable.alc_discovery_icon_new);
            } else {
                holder.flagView.setImageResource(R.drawable.transparent);
            }

            // The icon is loaded only when an image URL exists and the cell has an icon view.
            if (!TextUtils.isEmpty(item.imageUrl) && holder.iconView != null) {
                ImageLoaderHelper.getInstance().displayImage(item.imageUrl, holder.iconView);
            }

            return v;
        }
    }

    /**
     * true shows the red-flag label, greys the title and removes the 8-cell cap.
     */
    public abstract boolean isRedFlagged();

    /**
     * iconView stays null in the text-only layout; getView uses that to tell which layout a
     * recycled cell has.
     */
    static class GridItemHolder {
        TextView titleView;
        ImageView iconView;
        ImageView flagView;
    }
}
