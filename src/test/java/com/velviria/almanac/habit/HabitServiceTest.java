/*
 * Tests of the calls other modules make through HabitBridge, and of the column rules beneath the
 * subscriptions grid. Columns are seeded directly into the local store through a helper that fixes
 * status, the reminder switch, the reminder time and the last-notified day. The tests cover which
 * columns are due for a reminder, how the server's columns merge with local fields, uploading
 * joins after sign-in, clearing caches, and keeping joins when the upload fails.
 */
package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.almanac.navigation.habit.HabitBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MakerServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.CommentBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/** What other modules ask of the habit module (HabitBridge) and the rules under the grid. */
@RunWith(RobolectricTestRunner.class)
public class HabitServiceTest {

    /**
     * Set in setUp from HabitTestSupport.start; the stores behind it start empty in every test.
     */
    private Application app;

    @After
    public void tearDown() throws Exception {
        HabitTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        app = HabitTestSupport.start();
    }

    /**
     * Builds an openNow column and stores it. remindAt is in milliseconds but is stored in
     * seconds, so 1700000000000L becomes 1700000000L, the value the merge test reads back.
     * notified is the yyyyMMdd day the reminder last fired, or null.
     */
    private SubscribeColumnBean stored(String id, int subStatus, boolean notify, long remindAt, String notified) {
        SubscribeColumnBean column = HabitTestSupport.openNow(id, "习惯" + id);
        column.setSubStatus(subStatus);
        column.setEnableNotify(notify);
        column.setDefaultTime(remindAt / 1000L);
        column.setNotifyTimeStr(notified);
        HabitApiHelper.saveSubscribeColumn(app, column);
        return column;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void remindersAreDueForJoinedColumnsWithTheSwitchOnWhoseTimeIsNowOncePerDay() {
        long now = System.currentTimeMillis();
        // Same yyyyMMdd pattern as the notified strings, so a column whose string equals today
        // counts as already reminded.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // 101 meets every condition. Each other column breaks one: 102 is due ten minutes from
        // now, 103 is not joined, 104 has the switch off, and 105 was notified today. So exactly
        // one column is due.
        SubscribeColumnBean due = stored("101", 1, true, now, null);
        stored("102", 1, true, now + 10 * 60 * 1000L, null);
        stored("103", 0, true, now, null);
        stored("104", 1, false, now, null);
        stored("105", 1, true, now, today);

        // The cast to a list of beans carries the unchecked warning suppressed on the method.
        List<SubscribeColumnBean> columns = (List<SubscribeColumnBean>) HabitBridge.getDueColumns(app);
        assertEquals(1, columns.size());
        assertEquals("101", columns.get(0).getColumnId());
        assertEquals(SubscriberDetailActivity.class, HabitBridge.getDetailActivityClass());

        // Marking 101 as notified today and saving it through the bridge drops it from the due
        // list, which limits reminders to once per day.
        due.setNotifyTimeStr(today);
        HabitBridge.updateColumn(app, due);
        columns = (List<SubscribeColumnBean>) HabitBridge.getDueColumns(app);
        assertTrue("reminded today", columns.isEmpty());
    }

    @Test
    public void theServersColumnsTakeTheirPlacesWhileTheLocalJoinAndReminderStay() throws Exception {
        SubscribeColumnBean local = stored("101", 1, true, 1700000000000L, "20240101");
        local.setTitle("旧标题");
        // Overwrites the stored row with an old title, so the wait below passes only once the
        // server's title has replaced it.
        HabitApiHelper.updateSubscribeColumn(app, local);
        // Opening the grid fetches the server's columns and merges them into the store.
        HabitTestSupport.showGrid();
        TestSupport.await("merged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "早起".equals(HabitApiHelper.getSubscribeColumn(app, "101").getTitle());
            }
        });
        SubscribeColumnBean merged = HabitApiHelper.getSubscribeColumn(app, "101");
        // The join, the switch, the reminder time (in seconds) and the notified day survive the
        // merge, while the title and introduction come from the server.
        assertEquals(1, merged.getSubStatus());
        assertTrue(merged.isEnableNotify());
        assertEquals(1700000000L, merged.getDefaultTime());
        assertEquals("20240101", merged.getNotifyTimeStr());
        assertEquals("每天早上六点前起床，开始元气满满的一天。", merged.getIntroduce());
    }

    @Test
    public void afterSignInTheJoinsMadeSignedOutAreUploadedAndSignOutDropsTheCaches() throws Exception {
        // Column 103 is joined while signed out, and the flag marks it as waiting for upload.
        stored("103", 1, false, 0, null);
        PreferenceHelper.setSubscribeStateRecord(app, true);
        HabitTestSupport.signIn(app, "13800000009", "song123456");
        // The sync after sign-in uploads the pending joins and clears the flag once the server has
        // taken them; await polls for the flag to drop.
        HabitBridge.syncColumns(app, "HomeActivity", false);
        TestSupport.await("joins uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !PreferenceHelper.isSubscribeStateRecord(app);
            }
        });
        // The server's record of column 103 for this account now has status 1.
        assertEquals(1, HabitTestSupport.get("https://participate.subscribe.example/api/v1/column/103/tk-song")
                .getAsJsonObject("data").get("status").getAsInt());

        // One cached comment and one last-update record are seeded for 103, then both are removed
        // through the bridge as a sign-out would do.
        CommentBean comment = new CommentBean();
        comment.setColumnId("103");
        comment.setContent("缓存");
        HabitApiHelper.saveCachedComment(app, comment);
        HabitApiHelper.saveLastUpdateRecord(app, "103");
        HabitBridge.clearAllCommentData(app);
        HabitBridge.clearLastUpdateRecords(app);
        assertTrue(HabitApiHelper.getCachedComments(app, "103", false).isEmpty());
        assertNull(HabitApiHelper.getLastUpdateRecord(app, "103"));

        // With the local columns gone, the grid's next load has to come from the server.
        HabitBridge.clearSubscribeColumns(app);
        assertTrue("the grid starts again from the server", HabitApiHelper.getSubscribeList(app).getData().isEmpty());
    }

    @Test
    public void aSyncAtSignInThatFailsKeepsTheJoinsForTheNextOne() throws Exception {
        stored("103", 1, false, 0, null);
        PreferenceHelper.setSubscribeStateRecord(app, true);
        HabitTestSupport.signIn(app, "13800000009", "song123456");
        // The server is stopped before the sync, so the upload request fails.
        MakerServer.stop();
        HabitBridge.syncColumns(app, "HomeActivity", true);
        // Pending requests are settled and then the main looper is idled, so the failure callback
        // has run before the assertions.
        TestSupport.settleRequests();
        shadowOf(Looper.getMainLooper()).idle();
        // The column and the flag both remain, so the next sync can retry the upload.
        assertNotNull(HabitApiHelper.getSubscribeColumn(app, "103"));
        assertTrue(PreferenceHelper.isSubscribeStateRecord(app));
    }
}
