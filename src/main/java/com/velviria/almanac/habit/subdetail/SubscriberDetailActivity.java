/*
 * Hosts the habit column detail screen: a window laid out under the system bars, with its own
 * toolbar and status-bar strip over content from a SubscriberDetailFragment built from the
 * launching intent's extras. SubDetailReqHelper sets the title once a column loads.
 * SubscriberScrollListener switches the bar between the gradient and the solid style as the list
 * scrolls. Both the toolbar's back arrow and the back key hand closing to the fragment's
 * checkLoginAndFinish.
 */
package com.velviria.almanac.habit.subdetail;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActionBarActivity;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.util.screen.ScreenUtils;
import com.velviria.almanac.habit.R;
import com.velviria.almanac.support.AlmanacEventLogger;

@Route(path = "/habit/act/subscriberdetail")
public class SubscriberDetailActivity extends AlcBaseActionBarActivity {

    private SubscriberDetailFragment fragment;
    private Toolbar toolbar;
    private View stateBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // Lets the layout extend under the status bar; the strip sized in onResume fills that
        // space.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(0xFF000000);
        }
        setContentView(R.layout.alc_activity_subscribe_detail_fragment);
        setStatusBarVisible(false);

        // The base class bars are hidden, and the toolbar from this layout is used instead.
        setTopBarVisible(false);
        setNavigationVisible(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setTitleText(ResourceHelper.getString(R.string.alc_subscriber_detail));

        stateBar = findViewById(R.id.alc_home_state_bar);
        toolbar.setNavigationIcon(R.drawable.alc_base_ic_back);
        setSupportActionBar(toolbar);

        initBarViews();
        AlmanacEventLogger.onHabitDetailFrom(this, getIntent().getStringExtra("appsource"));

        fragment = SubscriberDetailFragment.newInstance(getIntent().getExtras());
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // The fragment is placed in the R.id.home container; commitAllowingStateLoss lets the
        // transaction run even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the strip's height to the status bar height on each resume.
        ViewGroup.LayoutParams layoutParams = stateBar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getApplication());
        stateBar.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (fragment != null) {
                // Closing is handed to the fragment, and the super call still runs afterwards.
                fragment.checkLoginAndFinish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handed to the fragment too, and the super result is returned either
            // way.
            fragment.checkLoginAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setTitleText(String title) {
        // Called by SubDetailReqHelper with the loaded column title.
        toolbar.setTitle(title);
    }

    protected void initBarViews() {
        // Starting style, restored by the scroll listener below its threshold: the toolbar is
        // hidden and a black gradient sits behind the status bar.
        toolbar.setVisibility(View.GONE);
        stateBar.setBackgroundResource(R.drawable.alc_black_gradient);
    }

    protected void applyNormalStyle() {
        // Solid style once the list has scrolled past the threshold: the toolbar is shown over a
        // red strip.
        toolbar.setVisibility(View.VISIBLE);
        stateBar.setBackgroundColor(ResourceHelper.getColor(R.color.alc_hl_color_red_first));
    }
}
