/*
 * Keeps its own copy of the city list, filled only by setCities and emptied by destroy; getItem
 * builds each page's fragment from a city and its index there. Because getItemPosition answers
 * POSITION_NONE, every notifyDataSetChanged, including the one in setCities, drops the existing
 * pages and asks getItem for them again, so pages are rebuilt from the new list.
 */
package com.velviria.almanac.weather.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.weather.detail.WeatherDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One WeatherDetailFragment page per city, titled with the city's name. A new city list makes
 * every page again.
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    private final Activity activity;
    private final List<CityInfo> cities = new ArrayList<CityInfo>();

    public WeatherPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    public void setCities(List<CityInfo> cityList) {
        cities.clear();
        cities.addAll(cityList);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is created by class name with the arguments newInstance builds from the
        // city and its index.
        return Fragment.instantiate(activity, WeatherDetailFragment.class.getName(),
                WeatherDetailFragment.newInstance(cities.get(position), position));
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cities.get(position).city;
    }

    /**
     * Empties the list without notifying, so the pager is not redrawn by this call.
     */
    public void destroy() {
        cities.clear();
    }
}
