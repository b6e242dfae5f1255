/*
 * Checks the home bar's today item with the calendar tab. The item is absent while today is
 * picked, appears once another day is tapped, and brings the pick back to today. The almanac and
 * calendar tabs share the picked day. Tests start the home page through TestSupport.launchHome
 * against a local server kept for the whole class, and reset the router after each test.
 * tapNextMonthsDay drives the date picker with two swipes measured from the picker's width.
 */
package com.velviria.almanac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.HuangLiFragment;
import com.velviria.almanac.perpetualcalendar.CalendarFragment;
import com.velviria.almanac.util.date.DateUtils;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The home bar's items on the calendar tab, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeBarTest {

    /**
     * A class rule, so one local server serves every test here.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    @After
    public void tearDown() {
        // Resets the router after each test, so the next test's app builds its own.
        TestSupport.resetRouter();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeActivity launchAt(int tab) {
        HomeActivity home = TestSupport.launchHome();
        ((TabLayout) home.findViewById(R.id.alc_home_tabs)).getTabAt(tab).select();
        idle();
        return home;
    }

    /** On the calendar tab: a fling to the next month, then a tap on a day of its fourth week. */
    private static Calendar tapNextMonthsDay(HomeActivity home) {
        View picker = home.findViewById(R.id.alc_calendar_datepicker);
        // One cell is a seventh of the picker's width, one column for each day of the week.
        float cell = picker.getWidth() / 7f;
        // Rows are taken as three quarters of a cell high, so 3.5 rows down is the middle of the
        // fourth row: with a 700-pixel picker, a cell is 100 and row4 is 262.5.
        float row4 = cell * 0.75f * 3.5f;
        // A long swipe from right to left, from x = 6 cells to x = 1 cell, turns the picker to the
        // next month.
        TestSupport.swipe(picker, cell * 6, row4, cell, 50);
        // A swipe that starts and ends at the same point, the middle of the fourth column, acts as
        // the tap.
        TestSupport.swipe(picker, cell * 3.5f, row4, cell * 3.5f, 10);
        idle();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Checked against the month after the current one; Calendar.add rolls December over into
        // January.
        assertEquals(next.get(Calendar.MONTH), home.getSelectedDate().get(Calendar.MONTH));
        return home.getSelectedDate();
    }

    @Test
    public void theCalendarBarsTodayItemShowsWhileAnotherDayIsPickedAndGoesBack() {
        HomeActivity home = launchAt(1);
        // Null means the item is not in the bar while today is picked.
        assertNull(home.findViewById(R.id.alc_home_menu_today));
        tapNextMonthsDay(home);
        home.findViewById(R.id.alc_home_menu_today).performClick();
        idle();
        assertTrue(DateUtils.isToday(home.getSelectedDate()));
        assertNull(home.findViewById(R.id.alc_home_menu_today));
    }

    @Test
    public void aDayTappedInTheCalendarIsTheDayTheAlmanacTabShowsAndBack() {
        HomeActivity home = launchAt(1);
        Calendar tapped = tapNextMonthsDay(home);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.alc_home_tabs);
        tabs.getTabAt(0).select();
        idle();
        HuangLiFragment almanac = (HuangLiFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_ALMANAC);
        // The almanac tab's current page shows the day tapped on the calendar.
        assertTrue(DateUtils.isSameDay(tapped, almanac.getCurrentFragment().getDate()));

        // the almanac tab's today item, then the calendar tab shows today too
        home.findViewById(R.id.alc_home_menu_today).performClick();
        idle();
        tabs.getTabAt(1).select();
        idle();
        CalendarFragment calendar = (CalendarFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_CALENDAR);
        assertTrue(DateUtils.isToday(calendar.getSelectedDate()));
    }
}
