/*
 * Shows the almanac home page for one day inside this screen's own toolbar layout. onCreate builds
 * the page from the "ext_data" time (now when absent) and the stored animation setting, and
 * registers it under the tag "fragment_home_tag". It then sets up the rate dialog handler
 * registered under "alc_key_back". findHomeFragment finds the page again by that tag, and
 * showCalendarDate writes the year, month and weekday of a given day into the toolbar. The menu
 * hides the voice item and routes the add item to sharing the page's day.
 */
package com.velviria.almanac.almanac.zeri;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.home.AlmanacPageFactory;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.page.BaseDatePage;
import com.velviria.almanac.base.page.DateChangeListener;
import com.velviria.almanac.base.dialog.RateDialogHandler;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.date.DateUtils;

import java.util.Calendar;

@Route(path = "/almanac/activity/huangli")
public class HuangliActivity extends AlcBaseDateActivity implements DateChangeListener {

    /**
     * Set once in initVersionController; onVersionChanged calls tryShow on it.
     */
    private RateDialogHandler versionController;
    AlmanacHomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout provides its own toolbar with id R.id.toolbar, which showCalendarDate and
        // onCreateOptionsMenu look up directly.
        setUseDefaultToolbar(false);
        setContentView(R.layout.alc_activity_huangli);

        Bundle extras = getIntent().getExtras();
        long initTime = extras.getLong("ext_data", System.currentTimeMillis());
        int animation = PreferenceHelper.getAnimation(this);
        homeFragment = AlmanacPageFactory.getInstance().createPage(initTime, animation);

        // The tag must match the one findHomeFragment looks up; commitAllowingStateLoss lets the
        // commit go ahead even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home, homeFragment, "fragment_home_tag")
                .commitAllowingStateLoss();
        initVersionController();

    }


    private void initVersionController() {
        // Throws when no handler is returned for "alc_key_back", so the screen cannot open without
        // one.
        versionController = (RateDialogHandler) getVersionManager().getVersion(this, "alc_key_back");
        if (versionController == null) {
            throw new IllegalArgumentException("必须指定KEY为'Version.Key.BACK'的版本控制");
        }
        versionController.setActivity(this);
        versionController.attachContext(this);
    }

    @Override
    protected BaseDatePage findHomeFragment() {
        Fragment fragmentBytag = getSupportFragmentManager().findFragmentByTag("fragment_home_tag");
        // Any other fragment, or none, falls back to the base lookup.
        if (fragmentBytag instanceof BaseDatePage) {
            return (BaseDatePage) fragmentBytag;
        }
        return super.findHomeFragment();
    }

    @Override
    public void showCalendarDate(Calendar calendar) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View customView = toolbar.findViewById(R.id.alc_home_toolbar_huangli_layout);
        TextView yearTextView = (TextView) customView.findViewById(R.id.alc_calendar_toobar_date_text);
        TextView weekTextView = (TextView) toolbar.findViewById(R.id.alc_calendar_toobar_week_text);
        if (yearTextView != null) {
            // Calendar.MONTH counts from 0, so a MONTH of 2 is passed as 3 to formatMonth.
            yearTextView.setText(getString(R.string.alc_yueli_title, String.valueOf(calendar.get(Calendar.YEAR)), DateUtils.formatMonth(calendar.get(Calendar.MONTH) + 1)));
        }
        if (weekTextView != null) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 reads the
            // array from index 0 to 6.
            weekTextView.setText(getStringArray(this, R.array.almanac_week_cn)[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleRes(R.string.alc_title_default);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_date_huangli_closed, menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View customView = toolbar.findViewById(R.id.alc_home_toolbar_huangli_layout);

        MenuItem voiceMenu = menu.findItem(R.id.alc_menu_voice);
        if (voiceMenu != null) {
            voiceMenu.setVisible(false);
        }
        TextView jishiTextView = (TextView) customView.findViewById(R.id.alc_tooblar_zeri_title);
        jishiTextView.setText(R.string.alc_title_default);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the add item asks the home page to share its day; every item, this one
        // included, still reaches the base handler.
        if (item.getItemId() == R.id.alc_menu_add) {
            if (homeFragment != null) {
                homeFragment.shareToday();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVersionChanged() {
        versionController.tryShow();
    }
}
