/*
 * Adapter for a grid of LifeIndexItem. A cell's name comes from the names array read once in the
 * constructor, its icon from the icons array looked up on each call, and its brief text from the
 * item's title, all by the same position. The items list is kept as given, not copied, so the
 * caller's list and both arrays must stay in the same order, and the arrays must be at least as
 * long as the list.
 */
package com.velviria.almanac.weather.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.weather.R;
import com.velviria.almanac.weather.bean.LifeIndexItem;

import java.util.List;

/**
 * The life index grid: each cell shows the index's name (R.array.alc_weather_life_names, in the
 * order dressing, car washing, UV, flu, sport, travel), its icon and its short verdict.
 */
public class WeatherGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<LifeIndexItem> items;
    private final String[] names;

    public WeatherGridAdapter(Context context, List<LifeIndexItem> items) {
        this.context = context;
        this.items = items;
        names = context.getResources().getStringArray(R.array.alc_weather_life_names);
    }

    public String getTitle(int position) {
        return items.get(position).title;
    }

    /**
     * The item's content; getView shows only the title, so the cell never displays this.
     */
    public String getDetail(int position) {
        return items.get(position).content;
    }

    public int getIconRes(int position) {
        // The typed array is obtained and recycled on each call; a position with no icon entry
        // gives 0.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.alc_weather_life_icons);
        int id = icons.getResourceId(position, 0);
        icons.recycle();
        return id;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LifeIndexItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when offered, and its icon, name and brief are all set again,
        // so nothing from its old position stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.alc_item_weather_life, parent, false);
        ((ImageView) view.findViewById(R.id.alc_weather_life_icon)).setImageResource(getIconRes(position));
        ((TextView) view.findViewById(R.id.alc_weather_life_name)).setText(names[position]);
        ((TextView) view.findViewById(R.id.alc_weather_life_brief)).setText(getTitle(position));
        return view;
    }
}
