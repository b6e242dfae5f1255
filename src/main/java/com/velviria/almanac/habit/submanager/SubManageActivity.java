/*
 * Hosts the subscription management screen. On creation it inflates the base layout, titles the
 * action bar and swaps a new SubManageFragment into the home container, committing even if state
 * was already saved.
 */
package com.velviria.almanac.habit.submanager;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.habit.R;

@Route(path = "/habit/act/submanage")
public class SubManageActivity extends AlcBaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        initBarViews();

        SubManageFragment fragment = SubManageFragment.initBars();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home, fragment)
                .commitAllowingStateLoss();
    }

    private void initBarViews() {
        // Any error while setting the title is swallowed, so the screen still opens without a
        // title.
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.alc_sub_manage));
            }
        } catch (Exception ignored) {

        }
    }
}
