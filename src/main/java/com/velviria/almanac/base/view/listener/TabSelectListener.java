package com.velviria.almanac.base.view.listener;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * Turns the pager to the tab that is selected.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {

    private final ViewPager viewPager;

    public TabSelectListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
