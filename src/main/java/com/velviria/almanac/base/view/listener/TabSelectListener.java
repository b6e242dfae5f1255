package com.velviria.almanac.base.view.listener;

import android.support.v4.view.ViewPager;

/** The tab listener of base.view.tab under the name the note screen imports. */
public class TabSelectListener extends com.velviria.almanac.base.view.tab.TabSelectListener {

    public TabSelectListener(ViewPager viewPager) {
        super(viewPager);
    }
}
