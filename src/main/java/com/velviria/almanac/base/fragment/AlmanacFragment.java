package com.velviria.almanac.base.fragment;

import android.os.Bundle;

import com.velviria.almanac.util.ad.AdHelper;

/**
 * Base for fragments that use the ad setting.
 */
public abstract class AlmanacFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdHelper decides the value passed here, after the base onCreate has hidden the ad.
        setAdVisible(AdHelper.shouldShowAd(getActivity()));
    }

    /** Shows or hides the fragment's own title bar (hidden by default). */
    public void setTitleVisible(boolean visible) {
        setTopBarVisible(visible);
    }

}
