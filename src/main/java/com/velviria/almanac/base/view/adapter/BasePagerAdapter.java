package com.velviria.almanac.base.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter in two roles. Made with a page maker, it asks that maker for each page
 * (instantiatePage, then bindPageView) and puts it into the pager. A page maker overrides
 * createPageView / bindPageView (instantiatePage makes the view by default).
 */
public class BasePagerAdapter<T> extends PagerAdapter {

    private LayoutInflater inflater;
    private BasePagerAdapter<T> pages;

    /** A page maker. */
    public BasePagerAdapter() {
    }

    public BasePagerAdapter(LayoutInflater inflater, BasePagerAdapter<T> pages) {
        this.inflater = inflater;
        this.pages = pages;
    }

    /** The value of the page at the position (null where pages carry none). */
    public T getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.getCount();
    }

    public Object instantiatePage(LayoutInflater inflater, int position, T value) {
        return createPageView(inflater, position, value);
    }

    public View createPageView(LayoutInflater inflater, int position, T value) {
        return null;
    }

    public void bindPageView(Object page, int position, T value) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T value = pages.getItem(position);
        Object page = pages.instantiatePage(inflater, position, value);
        pages.bindPageView(page, position, value);
        container.addView((View) page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
