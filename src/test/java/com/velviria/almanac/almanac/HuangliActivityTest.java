/*
 * Tests the stand-alone day page, opened through its ARouter route under each page kind stored in
 * the preferences, and the explanations screen opened through AlmanacRouter. Each open navigates,
 * takes the intent the shadow application recorded, and builds that activity with Robolectric,
 * because under Robolectric navigation only records the start. The tests turn days by each page's
 * own means, count day changes up to the rating dialog, share the day, and read the explanation
 * fragments. The page kind is set back to 0 after each test.
 */
package com.velviria.almanac.almanac;

import static com.velviria.almanac.almanac.AlmanacTabTest.day;
import static com.velviria.almanac.almanac.AlmanacTabTest.idle;
import static com.velviria.almanac.almanac.AlmanacTabTest.swipe;
import static com.velviria.almanac.almanac.AlmanacTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.almanac.cesuan.activity.TabCardDetailActivity;
import com.velviria.almanac.almanac.cesuan.fragment.TabCardDetailFragment;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.home.fragment2.FlipFragment;
import com.velviria.almanac.almanac.home.fragment2.SwipeFragment;
import com.velviria.almanac.almanac.home.fragment2.ViewPagerFragment;
import com.velviria.almanac.almanac.zeri.HuangliActivity;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.route.AlmanacRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The stand-alone day page (route /almanac/activity/huangli) and the explanations screen. */
@RunWith(RobolectricTestRunner.class)
public class HuangliActivityTest {

    /**
     * The current test's application, through which preferences are written and activity starts
     * are recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetPageKind() {
        // Puts back page kind 0, the swipe page.
        PreferenceHelper.setAnimation(app, 0);
    }

    private HuangliActivity open(int pageKind, Calendar day) {
        // The kind is stored before the activity is built, so the page made on setup follows it.
        PreferenceHelper.setAnimation(app, pageKind);
        // Under Robolectric, navigation only records the start; getNextStartedActivity hands back
        // that intent for buildActivity.
        ARouter.getInstance().build("/almanac/activity/huangli").withLong("ext_data", day.getTimeInMillis()).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        HuangliActivity activity = Robolectric.buildActivity(HuangliActivity.class, started).setup().get();
        idle();
        return activity;
    }

    private static AlmanacHomeFragment page(HuangliActivity activity) {
        // The day page is added under this tag. Casting to the base type lets each test check
        // which kind it got.
        return (AlmanacHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_home_tag");
    }

    @Test
    public void routeOpensTheDayWithItsDateInTheBar() {
        HuangliActivity activity = open(0, day(2024, 2, 10));
        assertTrue(page(activity) instanceof SwipeFragment);
        // The fixed day is a Saturday, so the bar's weekday reads as one.
        assertEquals("星期六", text(activity.findViewById(R.id.toolbar), R.id.alc_calendar_toobar_week_text));
        assertTrue(text(activity.findViewById(R.id.toolbar), R.id.alc_calendar_toobar_date_text).startsWith("2024年"));
        // a tap on the bar's date opens the page's date picker
        activity.findViewById(R.id.alc_home_toolbar_huangli_layout).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void swipeAndPagerPagesTurnTheDay() {
        HuangliActivity activity = open(0, day(2024, 2, 10));
        ((SwipeFragment) page(activity)).createWaitDialog();
        idle();
        assertEquals("星期日", text(activity.findViewById(R.id.toolbar), R.id.alc_calendar_toobar_week_text));
        assertEquals(11, page(activity).getDate().get(Calendar.DAY_OF_MONTH));

        activity = open(2, day(2024, 2, 10));
        assertTrue(page(activity) instanceof ViewPagerFragment);
        ViewPager pager = (ViewPager) page(activity).getView().findViewById(R.id.almanac_controller);
        // Two items on from the current one is two days on: the 10th becomes the 12th, a Monday.
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        idle();
        assertEquals(12, page(activity).getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals("星期一", text(activity.findViewById(R.id.toolbar), R.id.alc_calendar_toobar_week_text));
    }

    @Test
    public void sixPageTurnsOfferTheRating() {
        HuangliActivity activity = open(1, day(2024, 2, 10));
        AlmanacHomeFragment page = page(activity);
        assertTrue(page instanceof FlipFragment);
        View flip = page.getView().findViewById(R.id.almanac_controller);
        // the opening day counts as the first change
        for (int i = 0; i < 4; i++) {
            // The opening day plus these four swipes make five changes, one short of the six that
            // bring up the rating.
            swipe(flip, 300, 50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before the sixth change, either no dialog exists yet or the latest one is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
        // This fifth swipe is the sixth change, so the rating dialog shows.
        swipe(flip, 300, 50);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.alc_pingfen_rate));
    }

    @Test
    public void shareSendsTheDayToTheShareSheet() throws Exception {
        HuangliActivity activity = open(0, day(2024, 2, 10));
        shadowOf(activity).clickMenuItem(R.id.alc_menu_add);
        Intent chooser = null;
        // Polls up to 60 rounds of 50 ms, about three seconds. Each round sleeps in real time and
        // then idles the looper before it looks for the chooser.
        for (int i = 0; i < 60 && chooser == null; i++) {
            Thread.sleep(50);
            idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("2024年2月10日 正月初一"));
        assertTrue(text, text.contains("\nhttps://almanac.example/huangli?date="));
    }

    @Test
    public void explanationsScreenShowsTheTabAsked() {
        // Tab index 2 is passed through AlmanacRouter as the page the screen opens on.
        TabCardDetailActivity activity = openExplanations(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.alc_tabcard_pager);
        assertEquals(2, pager.getCurrentItem());
        String pengzu = null;
        String ji = null;
        // Each fragment tells its kind by the TType in its ext_data argument, and only the PZ and
        // JISHEN ones are read.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Object type = f.getArguments().getSerializable("ext_data");
            String shown = text(f.getView(), R.id.alc_tabcard_analysis_text);
            if (type == TabCardDetailFragment.TType.PZ) {
                pengzu = shown;
            } else if (type == TabCardDetailFragment.TType.JISHEN) {
                ji = shown;
            }
        }
        // If either text is still null the assertion fails, so both fragments must be among those
        // the manager holds.
        assertTrue(pengzu, pengzu.startsWith("甲不开仓财物耗散\n"));
        assertTrue(ji, ji.startsWith("吉神宜趋"));
    }

    /** Its pages follow the ad setting: the ad slot shows unless the user earned the ad-free app. */
    @Test
    public void explanationsScreenShowsTheAdSlot() {
        TabCardDetailActivity activity = openExplanations(0);
        // Every fragment the manager holds, whatever its tab, must show the ad slot.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(View.VISIBLE, f.getView().findViewById(oms.mmc.R.id.oms_mmc_bottom_mm_adview).getVisibility());
        }
    }

    /** The explanations screen of 2024-02-10, opened at tab as the day view opens it. */
    private TabCardDetailActivity openExplanations(int tab) {
        // The router is given the false flag, the day and the tab. It records the start, and that
        // intent is then built into the activity.
        AlmanacRouter.openTabCardDetail(app, false, day(2024, 2, 10).getTimeInMillis(), tab);
        Intent started = shadowOf(app).getNextStartedActivity();
        TabCardDetailActivity activity = Robolectric.buildActivity(TabCardDetailActivity.class, started).setup().get();
        idle();
        return activity;
    }
}
