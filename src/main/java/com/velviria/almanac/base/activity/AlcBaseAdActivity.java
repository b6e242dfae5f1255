package com.velviria.almanac.base.activity;

import android.view.MenuItem;

import com.velviria.almanac.base.R;

/**
 * A base page that handles a share entry in its tool bar (menu alc_base_share, which a page that
 * shares inflates) and, as an action-bar page, an up button that goes back. No ad network is part
 * of this build, so it shows no ad.
 */
public class AlcBaseAdActivity extends AlcBaseActionBarActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.alc_base_menu_share) {
            onShareSelected(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The share entry was chosen; the page shares what it shows. */
    protected void onShareSelected(MenuItem menuItem) {
        trackEvent("share", getClass().getSimpleName());
    }
}
