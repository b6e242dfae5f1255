/*
 * Full-screen popup that lists strings, marks one row as selected and reports which row was
 * tapped. show anchors the window to the bottom of the parent, sets the adapter's selected index
 * and animates the list in. A tap on a row calls the listener with that row's position and then
 * hides the popup. A tap anywhere on the surrounding popup view also hides it, without notifying
 * the listener.
 */
package com.velviria.almanac.settings.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.settings.R;

public class SettingPopup implements AdapterView.OnItemClickListener {
    private Animation inAnimation;
    private Animation outAnimation;
    private PopupWindow popupWindow;
    private OnItemSelectedListener listener;
    private SettingAdapter adapter;
    private ListView listView;

    public SettingPopup(Context context, String[] items, OnItemSelectedListener listener) {
        this.listener = listener;
        adapter = new SettingAdapter(context, items);
        View popupView = LayoutInflater.from(context).inflate(R.layout.alc_setting_popup_layout, null);
        // The root view fills the whole screen, so a tap outside the list but inside the window
        // lands here and closes the popup.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        listView = (ListView) popupView.findViewById(R.id.listview);

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.oms_mmc_popup_out);

        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // The last argument makes the window focusable, so it takes key input such as back while
        // it is shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background lets whatever lies behind the full-screen window show through
        // around the list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void hide() {
        popupWindow.dismiss();
        listView.startAnimation(outAnimation);
    }

    /**
     * The index is applied after the window is shown; notifyDataSetChanged inside setSelectedIndex
     * redraws the rows with the new check mark.
     */
    public void show(View parentView, int selectedIndex) {
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        adapter.setSelectedIndex(selectedIndex);
        listView.startAnimation(inAnimation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before hide, so it can read the popup's state while the window is
        // still showing.
        notifyItemSelected(position);
        hide();
    }

    /**
     * A null listener is allowed, and the selection is then dropped silently. Subclasses can
     * override this method to change how a selection is reported.
     */
    protected void notifyItemSelected(int position) {
        if (listener != null) {
            listener.onItemSelected(this, position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SettingPopup parent, int position);
    }

    class SettingAdapter extends BaseAdapter {
        /**
         * Defaults to row 0. Any index outside 0..items.length-1 leaves every row unmarked.
         */
        int selectedIndex = 0;
        final String[] items;
        final LayoutInflater inflater;

        public SettingAdapter(Context context, String[] items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are stable only while the items array is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled. The holder cached in its tag
            // spares later findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alc_setting_list_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.list_item_select_textview);
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_select_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(getItemText(position));
            if (position == selectedIndex) {
                holder.imageView.setImageResource(R.drawable.almanac_selected);
            } else {
                // The image is cleared explicitly because a recycled view may still show the check
                // mark from its previous row.
                holder.imageView.setImageDrawable(null);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
