/*
 * Hands out the discovery tab's fragment: depending on whether RegionHelper reports discovery open
 * for the app type, it returns either the native list or a web page built from caller-supplied
 * WebIntentParams.
 */
package com.velviria.almanac.discovery;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.extension.FactoryExtension;
import com.velviria.almanac.util.app.AppHolder;
import com.velviria.almanac.yunshi.RegionHelper;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.web.WebIntentParams;

/**
 * ARouter registers this service under the path, so other modules can look it up without a
 * compile-time reference.
 */
@Route(path = "/discover/service/main")
public class DiscoveryModuleService implements FactoryExtension {

    private WebIntentParams intentParams;

    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment createFragment(Object... params) {
        BaseFragment fragment = null;
        int type = AppHolder.getInstance().getAppType();
        boolean disc_open = RegionHelper.isDiscoveryOpen(type);
        if (!disc_open) {
            intentParams = (WebIntentParams) params[0];
            fragment = DiscoveryWebFragment.newInstance(params);
        } else {
            fragment = DiscoveryListFragment.initBars();
        }
        return fragment;
    }
}
