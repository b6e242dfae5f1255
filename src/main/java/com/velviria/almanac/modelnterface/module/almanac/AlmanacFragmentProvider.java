/*
 * Builds almanac fragments through FragmentFactory and then acts on those fragments: wrapping
 * them, checking their today or selected state, refreshing them and moving them to a given
 * Calendar date; it also names the host Activity class.
 */
package com.velviria.almanac.modelnterface.module.almanac;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

import java.util.Calendar;

/**
 * 历法模块 Fragment 服务接口。
 */

public interface AlmanacFragmentProvider extends FragmentFactory {
    Class<? extends Activity> getActivityClass();

    Fragment wrapFragment(Fragment fragment);

    boolean isToday(Fragment fragment);

    boolean isSelected(Fragment fragment);

    void refresh(Fragment fragment);

    void updateDate(Fragment fragment, Calendar calendar);
}
