package com.velviria.almanac.base.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pages of a flip view, made by a BasePagerAdapter page maker; a page view handed back is
 * bound again for the new position. Subclasses give the page count.
 */
public abstract class FlipPageAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final BasePagerAdapter<T> pages;

    public FlipPageAdapter(LayoutInflater inflater, BasePagerAdapter<T> pages) {
        this.inflater = inflater;
        this.pages = pages;
    }

    @Override
    public abstract int getCount();

    @Override
    public T getItem(int position) {
        return pages.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T value = getItem(position);
        View page = convertView != null ? convertView : (View) pages.instantiatePage(inflater, position, value);
        pages.bindPageView(page, position, value);
        return page;
    }
}
