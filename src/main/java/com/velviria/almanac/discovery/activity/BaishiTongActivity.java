/*
 * Hosts the discovery card list as its own page. On creation it inflates the shared base layout,
 * tints the status bar, sets the title, and puts a new DiscoveryFragment into the container with
 * id home. It then registers with InteractionConfig.
 */
package com.velviria.almanac.discovery.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.fragment.DiscoveryFragment;

/**
 * The ARouter path lets other modules open this activity by string without a compile-time
 * reference.
 */
@Route(path = "/discover/act/baishiitong")

public class BaishiTongActivity extends AlcBaseAdActivity {
    private DiscoveryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        getTintManager().setStatusBarTintResource(R.color.alc_hl_color_gray_four);
        setTitleRes(R.string.alc_title_lifein);
        fragment = new DiscoveryFragment();
        // commitAllowingStateLoss commits the transaction even after the activity state was saved,
        // instead of throwing an IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commitAllowingStateLoss();
        InteractionConfig.register(getTarget());
    }
}
