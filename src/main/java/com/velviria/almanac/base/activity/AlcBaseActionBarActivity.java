/*
 * Turns on the up arrow once the page is set up and routes it to onBackAction, the same path the
 * back key takes in the base page.
 */
package com.velviria.almanac.base.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

/**
 * A base page whose tool bar shows an up button that goes back.
 */
public class AlcBaseActionBarActivity extends AlcBaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar can be null when no tool bar was made the action bar.
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
