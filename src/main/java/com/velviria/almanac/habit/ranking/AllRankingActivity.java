/*
 * Screen at router path /habit/act/ranking that hosts a RankingFragment. It hands the fragment the
 * launching intent's extras so the fragment can read ext_data.
 */
package com.velviria.almanac.habit.ranking;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.habit.R;

@Route(path = "/habit/act/ranking")
public class AllRankingActivity extends AlcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);

        RankingFragment fragment = RankingFragment.newInstance(getIntent().getExtras());
        // commitAllowingStateLoss commits even after the state has been saved, so this transaction
        // may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commitAllowingStateLoss();
    }
}
