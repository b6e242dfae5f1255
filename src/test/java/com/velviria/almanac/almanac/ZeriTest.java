package com.velviria.almanac.almanac;

import static com.velviria.almanac.almanac.AlmanacTabTest.day;
import static com.velviria.almanac.almanac.AlmanacTabTest.idle;
import static com.velviria.almanac.almanac.AlmanacTabTest.shownDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.velviria.almanac.almanac.zeri.ZeRiMainActivity;
import com.velviria.almanac.almanac.zeri.bean.ZeriType;
import com.velviria.almanac.almanac.zeri.fragment.ZeriTabFragment;
import com.velviria.almanac.main.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MakerServer;

/** The zeri jobs, from the zeri icon of the almanac tab on. */
@RunWith(RobolectricTestRunner.class)
public class ZeriTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        MakerServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        MakerServer.stop();
    }

    /** Builds the activity the last navigation started. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The zeri home, opened by the zeri icon of the almanac tab. */
    private ZeRiMainActivity openHome() {
        Intent intent = new Intent(app, HomeActivity.class)
                .putExtra("action_tab_type", "key_ALMANAC_FRAGMENT")
                .putExtra("ext_data", day(2024, 2, 10).getTimeInMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        HuangLiFragment tab = (HuangLiFragment) home.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
        shownDay(tab.getCurrentFragment()).findViewById(R.id.alc_home_hl_zeri_img).performClick();
        return started(ZeRiMainActivity.class);
    }

    private static GridView shownGrid(ZeRiMainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.alc_zeri_viewpager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZeriTabFragment && f.getUserVisibleHint()) {
                return (GridView) f.getView().findViewById(R.id.alc_zeri_tab_grid);
            }
        }
        throw new AssertionError("no tab page at " + pager.getCurrentItem());
    }

    @Test
    public void homeShowsTheCategoriesOfGoodAndBadDays() {
        ZeRiMainActivity activity = openHome();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.alc_zieri_sliding_tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("婚姻", tabs.getTabAt(0).getText().toString());
        GridView grid = shownGrid(activity);
        ZeriType first = (ZeriType) grid.getItemAtPosition(0);
        assertEquals("嫁娶", first.name);
        assertTrue(first.isYi && first.isDouble);

        activity.findViewById(R.id.alc_zeri_lly_ji).performClick();
        idle();
        assertFalse(((ZeriType) shownGrid(activity).getItemAtPosition(0)).isYi);

        activity.findViewById(R.id.alc_zeri_diff_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
