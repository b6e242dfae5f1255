package com.velviria.almanac.base.view.tab;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/** Turns the pager to the tab the user selects. */
public class TabSelectListener extends TabLayout.ViewPagerOnTabSelectedListener {

    public TabSelectListener(ViewPager viewPager) {
        super(viewPager);
    }
}
