/*
 * Builds a tabbed pager of TabCardDetailFragment pages, one per TType constant, all for the same
 * day, and links the tab strip to the pager. Page count and order follow TType.values(). Titles
 * come by the same index from the alc_tabcard_titles array, so that array needs at least as many
 * entries as TType has constants.
 */
package com.velviria.almanac.almanac.cesuan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.fragment.TabCardDetailFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;

/**
 * The explanations of a day (yi, ji, Pengzu taboos, gods, evil spirits), one tab each. Extras:
 * ext_data_1 the day in millis, ext_data_2 the tab shown first.
 */
@Route(path = "/almanac/activity/tabcarddetail")
public class TabCardDetailActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_tabcard_detail);
        setTitleRes(R.string.alc_title_tabcard_detail);
        // Without ext_data_1 the pages show the moment this activity is created.
        final long time = getIntent().getLongExtra("ext_data_1", System.currentTimeMillis());
        final TabCardDetailFragment.TType[] types = TabCardDetailFragment.TType.values();
        final String[] titles = getResources().getStringArray(R.array.alc_tabcard_titles);
        ViewPager pager = (ViewPager) findViewById(R.id.alc_tabcard_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TabCardDetailFragment.newInstance(types[position], time);
            }

            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.alc_tabcard_tabs)).setupWithViewPager(pager);
        int first = getIntent().getIntExtra("ext_data_2", 0);
        // An out-of-range ext_data_2, such as -1 or types.length, opens the first tab instead of
        // being passed to the pager.
        pager.setCurrentItem(first >= 0 && first < types.length ? first : 0);
    }
}
