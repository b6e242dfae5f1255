/*
 * Registers the daily module with ARouter under "/daily/service/main". createFragment ignores its
 * arguments and returns a new DailyHomeFragment. attachFragment uploads that fragment's collected
 * likes. init does nothing.
 */
package com.velviria.almanac.daily;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.bridge.FragmentBridge;

@Route(path = "/daily/service/main")
public class DailyModuleService implements FragmentBridge {

    @Override
    public Fragment createFragment(Object... args) {
        return DailyHomeFragment.initBars();
    }

    @Override
    public void attachFragment(Fragment fragment) {
        if (fragment instanceof DailyHomeFragment) {
            ((DailyHomeFragment) fragment).saveLikes();
        }
    }

    @Override
    public void init(Context context) {

    }
}
