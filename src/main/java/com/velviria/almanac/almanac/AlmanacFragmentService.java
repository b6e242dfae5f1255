/*
 * Builds the almanac tab fragment from loosely typed arguments and answers the home screen's
 * questions about it. Each per-fragment call first goes through page(), which reaches the current
 * AlmanacHomeFragment only when the fragment is a HuangLiFragment and gives null otherwise. On
 * null, isToday returns false and refresh and updateDate do nothing.
 */
package com.velviria.almanac.almanac;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.zeri.HuangliActivity;
import com.velviria.almanac.modelnterface.module.almanac.AlmanacFragmentProvider;
import com.velviria.almanac.util.date.DateUtils;

import java.util.Calendar;

/**
 * The almanac module's fragment service: makes the almanac tab (HuangLiFragment) and acts on it
 * for the home screen.
 */
@Route(path = "/almanac/service/main")
public class AlmanacFragmentService implements AlmanacFragmentProvider {

    @Override
    public void init(Context context) {
    }

    /** Arguments: the day in millis (default now), then the two ints HuangLiFragment keeps. */
    @Override
    public Fragment createFragment(Object... obj) {
        // An argument of the wrong type falls back to its default rather than failing:
        // createFragment(5) passes an Integer, not a Long, so it opens today, and
        // createFragment(t, "x") keeps t with 0 for the second int.
        long time = obj.length > 0 && obj[0] instanceof Long ? (Long) obj[0] : System.currentTimeMillis();
        int ext2 = obj.length > 1 && obj[1] instanceof Integer ? (Integer) obj[1] : 0;
        int ext3 = obj.length > 2 && obj[2] instanceof Integer ? (Integer) obj[2] : 0;
        return HuangLiFragment.newInstance(time, ext2, ext3);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return HuangliActivity.class;
    }

    @Override
    public Fragment wrapFragment(Fragment fragment) {
        return fragment;
    }

    @Override
    public boolean isToday(Fragment fragment) {
        AlmanacHomeFragment page = page(fragment);
        // A page whose view is not created yet counts as not today, even if its date is today.
        return page != null && page.getView() != null && DateUtils.isToday(page.getDate());
    }

    @Override
    public boolean isSelected(Fragment fragment) {
        return fragment instanceof HuangLiFragment;
    }

    @Override
    public void refresh(Fragment fragment) {
        AlmanacHomeFragment page = page(fragment);
        if (page != null) {
            page.onRefresh();
        }
    }

    @Override
    public void updateDate(Fragment fragment, Calendar calendar) {
        AlmanacHomeFragment page = page(fragment);
        // While the page has no view this is skipped, so a date set before the view exists is
        // dropped rather than applied later.
        if (page != null && page.getView() != null) {
            page.updateDate(calendar);
        }
    }

    private static AlmanacHomeFragment page(Fragment fragment) {
        return fragment instanceof HuangLiFragment ? ((HuangLiFragment) fragment).getCurrentFragment() : null;
    }
}
