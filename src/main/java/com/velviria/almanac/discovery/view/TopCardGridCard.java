/*
 * Shows a fixed set of top-entry beans in a GridView inside a card and forwards each tap to the
 * bean that was tapped. The inner adapter builds its list once, from TopCardProvider with the
 * current region flag, when the card is constructed. Each call to bind then gives that same
 * adapter to the GridView in the holder and attaches the click listener. getView reuses convert
 * views through a GridItemHolder kept in the view's tag, and the click handler reads beans back by
 * grid position through adapter.getItem.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.discovery.bean.topcard.TopUmengBean;
import com.velviria.almanac.discovery.bean.topcard.ZeriBean;
import com.velviria.almanac.discovery.data.TopCardProvider;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.yunshi.RegionHelper;

import java.util.ArrayList;

import oms.mmc.util.LogUtils;

public class TopCardGridCard extends BaseCard {

    private TopCardAdapter adapter = new TopCardAdapter();
    private GridView gridView;

    public TopCardGridCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);

        // The GridView is looked up again on every bind because the holder passed in can differ
        // between calls, while the adapter and its items stay the same for this card.
        gridView = (GridView) holder.getView(R.id.alc_dc_top_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                TopCardBean bean = (TopCardBean) adapter.getItem(position);
                // The region flag is read again at click time, not taken from when the list was
                // built.
                bean.onClick(getContext(), RegionHelper.isDomestic(getContext()));
                if (bean instanceof ZeriBean) {
                    // Only the tapped cell's flag view is hidden here; getView sets flag
                    // visibility again from bean.isFlag whenever the cell is rebound.
                    view.findViewById(R.id.alc_card_top_flag).setVisibility(View.GONE);
                }
                LogUtils.log("onItemClick:" + bean.getTitle());
            }
        });
    }

    private class TopCardAdapter extends BaseAdapter {
        /**
         * This is set up when the outer card is constructed, so the list and its region choice
         * stay fixed for the life of the card.
         */
        private ArrayList<TopCardBean> items = TopCardProvider.getTopCards(getContext(), RegionHelper.isDomestic(getContext()));

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the bean's hashCode, not its position.
            return items.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopCardBean bean = items.get(position);
            GridItemHolder holder;
            //由于是GridView需要优化，使用对象存放
            if (convertView == null) {
                // The view is inflated with no parent, so layout params on the item layout's root
                // are not applied from the grid. The three child views are found once and cached
                // in the holder stored as the view's tag.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.alc_home_discover_top_gridview_item, null);
                holder = new GridItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.alc_dc_icon);
                holder.title = (TextView) convertView.findViewById(R.id.alc_dc_title);
                holder.flag = (ImageView) convertView.findViewById(R.id.alc_card_top_flag);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // A bean's own drawable takes priority. A TopUmengBean without one first shows the
            // default icon, which the image loader replaces asynchronously when path is set.
            if (bean.getIcon() != null) {
                holder.icon.setImageDrawable(bean.getIcon());
            } else if (bean instanceof TopUmengBean) {
                TopUmengBean topUmengBean = (TopUmengBean) bean;
                holder.icon.setImageResource(R.drawable.alc_discover_default_icon);
                if (topUmengBean.path != null) {
                    ImageLoaderHelper.getInstance().displayImage(topUmengBean.path, holder.icon);
                }
            }
            holder.title.setText(bean.getTitle());
            holder.flag.setVisibility(bean.isFlag() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    static class GridItemHolder {
        ImageView icon;
        ImageView flag;
        TextView title;
    }

}
