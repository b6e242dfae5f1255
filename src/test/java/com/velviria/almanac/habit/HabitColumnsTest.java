/*
 * Checks the habit columns grid while signed out: the first tile shows the server's first column,
 * the cached list holds all ten server columns, and tapping that tile's join label switches it to
 * the joined text. It also checks that the join stores column 101 as joined and raises the
 * preference flag that marks changes as waiting for upload.
 */
package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.common.api.HabitApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/** The columns grid of the note tab's habit sub-tab: browsing and joining. */
@RunWith(RobolectricTestRunner.class)
public class HabitColumnsTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        HabitTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh application from the shared support, which `tearDown` releases
        // again.
        app = HabitTestSupport.start();
    }

    @Test
    public void browsingShowsTheServersColumnsAndJoiningOneWhileSignedOutKeepsItLocally() throws Exception {
        // Clears the pending-upload flag first, so the final assertion proves that the join itself
        // set it.
        PreferenceHelper.setSubscribeStateRecord(app, false);
        RecyclerView grid = HabitTestSupport.showGrid();
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("早起", ((TextView) first.findViewById(R.id.alc_sub_sub_title_tv)).getText().toString());
        // The grid's data comes from the cached list, which must match all ten columns served by
        // the stub.
        assertEquals(10, HabitApiHelper.getSubscribeList(app).getData().size());

        TextView join = (TextView) first.findViewById(R.id.alc_sub_sub_join_tv);
        join.performClick();
        assertEquals(app.getString(R.string.alc_sub_aljoin), join.getText().toString());
        assertFalse(join.isEnabled());
        // Column 101 is the one behind tile 0; joining writes it back to local storage with sub
        // status 1.
        SubscribeColumnBean stored = HabitApiHelper.getSubscribeColumn(app, "101");
        assertNotNull(stored);
        assertEquals(1, stored.getSubStatus());
        assertTrue("join waits for the upload", PreferenceHelper.isSubscribeStateRecord(app));
    }
}
