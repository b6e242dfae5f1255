/*
 * Opens HomeActivity with intents from HomeRouter. It checks that the chosen tab, its fragment and
 * the date come through, and that the tab bar hides and shows fragments. It also checks that the
 * back key asks for a rating before it lets the page close. routed() runs the real router against
 * the test application and takes the activity intent it started, so the tests use the router's own
 * extras instead of building them by hand.
 */
package com.velviria.almanac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.velviria.almanac.navigation.home.HomeRouter;

import com.velviria.almanac.util.date.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home page: its tabs, the tab and date it is opened with, and the back key's rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Fragment tags in tab order: entry i is tab position i in the tab bar, which the first test
     * relies on.
     */
    private static final String[] TABS = {"key_ALMANAC_FRAGMENT", "key_calendar_fragment",
            "key_note_fragment", "key_discover_fragment"};

    /** The intent the app's router sends for a tab and a date. */
    private static Intent routed(String tab, long date) {
        Application app = RuntimeEnvironment.getApplication();
        HomeRouter.openTabAt(app, tab, date);
        // The router starts the activity from the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static HomeActivity open(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void routerOpensEachTabAtTheGivenDate() {
        // One fixed instant, the same for every tab.
        long date = 1700000000000L;
        for (int i = 0; i < TABS.length; i++) {
            HomeActivity home = open(routed(TABS[i], date));
            TabLayout tabs = (TabLayout) home.findViewById(R.id.alc_home_tabs);
            // The tag is the failure message, so a wrong position names the tab it happened on.
            assertEquals(TABS[i], i, tabs.getSelectedTabPosition());
            assertNotNull(home.getSupportFragmentManager().findFragmentByTag(TABS[i]));
            // the almanac page hands back the day it shows
            assertTrue(DateUtils.isSameDay(date, home.getCalendar().getTimeInMillis()));
        }
    }

    @Test
    public void tabBarSwitchesTheShownFragment() {
        // An empty intent carries no tab and no date.
        HomeActivity home = open(new Intent());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.alc_home_tabs);
        tabs.getTabAt(2).select();
        Fragment note = home.getSupportFragmentManager().findFragmentByTag("key_note_fragment");
        Fragment almanac = home.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
        // Switching hides the old fragment instead of removing it, so both stay findable by tag.
        assertFalse(note.isHidden());
        assertTrue(almanac.isHidden());
        tabs.getTabAt(0).select();
        assertTrue(note.isHidden());
        assertFalse(almanac.isHidden());
    }

    @Test
    public void backAsksForARatingOnceADayThenLeaves() {
        HomeActivity home = open(new Intent());
        // The first back press shows the dialog and keeps the page open; after it is dismissed,
        // the second press finishes the page.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.dismiss();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
