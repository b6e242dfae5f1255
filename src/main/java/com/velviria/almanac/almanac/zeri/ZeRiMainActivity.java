/*
 * Hosts the date-picking tabs and a menu that opens the history and collection screens. The tabs
 * fragment is added only on a fresh start. The toolbar home button first reopens the home page
 * when it is not already open.
 */
package com.velviria.almanac.almanac.zeri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.fragment.ZeriTabsFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.yunshi.CacheState;
import com.velviria.almanac.navigation.home.HomeRouter;

/**
 * 择日主页面
 */
@Route(path = "/almanac/activity/zerimain")
public class ZeRiMainActivity extends AlcBaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUseDefaultToolbar(false);

        setContentView(R.layout.alc_activity_zeri_main);

        // On recreation the fragment manager restores the tabs fragment itself; adding it again
        // would stack a second copy in R.id.home.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.home, ZeriTabsFragment.initBars()).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_toolbar_menu_zeri, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the history and collection items count as handled without the base
        // handler.
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.alc_zeri_menu_history) {
            Intent intent = new Intent(getActivity(), ZeriRecordActivity.class);
            getActivity().startActivity(intent);
        } else if (itemId == R.id.alc_zeri_menu_collect) {
            Intent intent = new Intent(getActivity(), ZeriCollectActivity.class);
            getActivity().startActivity(intent);
        } else if (itemId == android.R.id.home) {
            // 首页未打开时返回首页
            if (!CacheState.isHomeOpened()) {
                HomeRouter.openHomeDefault();
            }
            // After the optional home jump the base handler still processes the home item.
            result = super.onOptionsItemSelected(item);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
