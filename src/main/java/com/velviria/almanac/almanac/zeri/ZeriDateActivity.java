/*
 * Shows the date-choosing screen for one ZeriType taken from the intent, placing a
 * ZeriDateFragment for it in the base layout under a fixed title.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.fragment.ZeriDateFragment;
import com.velviria.almanac.base.activity.AlcBaseActivity;

@Route(path = "/almanac/activity/zeridate")
public class ZeriDateActivity extends AlcBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);

        Intent intent = getIntent();
        // getSerializableExtra gives null when "ext_data" is absent, and that value goes to the
        // fragment unchanged.
        ZeriType zeriType = (ZeriType) intent.getSerializableExtra("ext_data");

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment zeriDateFragment = ZeriDateFragment.newInstance(zeriType);
        // replace runs on every onCreate, so recreation also swaps in a new fragment.
        transaction.replace(R.id.home, zeriDateFragment);
        transaction.commitAllowingStateLoss();

        setTitleRes(R.string.alc_zeri_title_date);
    }
}
