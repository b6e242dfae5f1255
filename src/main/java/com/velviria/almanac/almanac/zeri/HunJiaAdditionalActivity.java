/*
 * Shows the wedding supplementary-information screen: a fixed title over the base layout, whose
 * R.id.home container receives a HunJiaAdditionalFragment.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.fragment.HunJiaAdditionalFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

/**
 * 婚嫁补充信息
 */
@Route(path = "/almanac/activity/huangjiaaddition")
public class HunJiaAdditionalActivity extends AlcBaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        setTitleRes(R.string.alc_zeri_title_hunjia_addational);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = getIntent().getExtras();
        // The intent's extras are handed on whole, so the fragment reads whatever keys the caller
        // set; replace runs on every onCreate, including recreation.
        Fragment fragment = HunJiaAdditionalFragment.newInstance(bundle);
        transaction.replace(R.id.home, fragment);
        transaction.commitAllowingStateLoss();
    }
}
