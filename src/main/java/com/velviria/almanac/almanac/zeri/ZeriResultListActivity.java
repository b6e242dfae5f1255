/*
 * Shows the date-picking results for one ZeriType and four time values, in a ZeriResultFragment
 * under a title chosen by the type's isYi flag. The same values are written back in
 * onSaveInstanceState and marked with "ext_tag". A recreated activity therefore reads them from
 * the saved state instead of the intent. Home and back both return to ZeRiMainActivity.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.fragment.ZeriResultFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

import oms.mmc.util.DebugConfig;

/**
 * 择日结果页面
 */
@Route(path = "/almanac/activity/zeriresult")
public class ZeriResultListActivity extends AlcBaseAdActivity {

    ZeriType zeriType;

    long firstTime;

    long secondTime;

    long thirdTime;

    long fourthTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        Bundle bundle = null;
        // Saved state is used only when it carries ext_tag set to true, which onSaveInstanceState
        // always writes; otherwise the intent extras are read.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("ext_tag")) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        if (bundle == null) {
            // With nothing to read, the screen closes at once; return skips the fragment setup.
            finish();
            return;
        }
        //设置结果
        zeriType = (ZeriType) bundle.getSerializable("ext_data");
        // Missing times default to 0.
        firstTime = bundle.getLong("ext_data_2", 0);
        secondTime = bundle.getLong("ext_data_3", 0);
        thirdTime = bundle.getLong("ext_data_4", 0);
        fourthTime = bundle.getLong("ext_data_5", 0);

        DebugConfig.log("[zeri] result:" + zeriType.name);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment zeriResultFragment = ZeriResultFragment.newInstance(zeriType, firstTime, secondTime, thirdTime, fourthTime);
        transaction.replace(R.id.home, zeriResultFragment);
        transaction.commitAllowingStateLoss();
        String typeName = zeriType.name;
        // isYi picks between the two title formats, each filled with the type's name.
        if (zeriType.isYi) {
            setTitleText(getString(R.string.alc_zeri_title_result_yi, typeName));
        } else {
            setTitleText(getString(R.string.alc_zeri_title_result_ji, typeName));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag tells onCreate that this bundle holds the result values.
        outState.putBoolean("ext_tag", true);
        outState.putSerializable("ext_data", zeriType);
        outState.putLong("ext_data_2", firstTime);
        outState.putLong("ext_data_3", secondTime);
        outState.putLong("ext_data_4", thirdTime);
        outState.putLong("ext_data_5", fourthTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Goes back to the main screen with CLEAR_TOP, removing the activities above an existing
     * ZeRiMainActivity in the task, then finishes this one.
     */
    private void initBarViews() {
        Intent intent = new Intent(this, ZeRiMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            initBarViews();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same route as home without calling super.
        initBarViews();
    }
}
