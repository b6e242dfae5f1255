/*
 * Shows the saved dates list with a delete/save pair of menu items that switch the list in and out
 * of edit mode. Only one of the two items is visible at a time: delete enters edit mode, save
 * leaves it, and each tells the fragment the new state.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.fragment.ZeriCollectFragment;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;

/**
 * 择日收藏
 */
@Route(path = "/almanac/activity/zericollect")
public class ZeriCollectActivity extends AlcBaseAdActivity {

    private ZeriCollectFragment collectFragment;
    private MenuItem deleteMenuItem;
    private MenuItem saveMenuItem;
    /**
     * Mirrors what was last passed to collectFragment.setEditMode; starts false to match the
     * hidden save item.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_base);
        // A new fragment replaces whatever the container holds on every onCreate, and this field
        // keeps the one the menu items drive.
        collectFragment = new ZeriCollectFragment();
        FragmentManager support = getSupportFragmentManager();
        FragmentTransaction transaction = support.beginTransaction();
        transaction.replace(R.id.home, collectFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleRes(R.string.alc_zeri_collect_label_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_zeri_collect, menu);
        deleteMenuItem = menu.findItem(R.id.alc_menu_zeri_collect_del);
        saveMenuItem = menu.findItem(R.id.alc_menu_zeri_collect_save);
        // Save stays hidden until delete is pressed, matching editMode being false.
        saveMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_menu_zeri_collect_del) {
            editMode = true;
            deleteMenuItem.setVisible(false);
            saveMenuItem.setVisible(true);
            collectFragment.setEditMode(editMode);
        } else if (item.getItemId() == R.id.alc_menu_zeri_collect_save) {
            deleteMenuItem.setVisible(true);
            saveMenuItem.setVisible(false);
            editMode = false;
            collectFragment.setEditMode(editMode);
        }
        // Both items, and any other, still pass through the base handler.
        return super.onOptionsItemSelected(item);
    }
}
