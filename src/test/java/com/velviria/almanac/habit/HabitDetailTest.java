/*
 * Tests a column's page while signed out: its rows and data, opening it from a push id, joining
 * and leaving, check-in inside and outside its time window, and the reminder settings. Pages are
 * opened either from the launcher grid through `fromGrid`, which uses the server's column at
 * position 5, or from a column built by the test through `open`. Tests then read rows out of the
 * page list by position. Most assertions check what the page shows against what `HabitApiHelper`
 * has stored locally for the column.
 */
package com.velviria.almanac.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.db.dingyue.DingYueCacheManager;
import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.habit.common.api.HabitApiHelper;
import com.velviria.almanac.habit.subdetail.SubscriberDetailActivity;
import com.velviria.almanac.navigation.habit.HabitRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.LocalSignRecordBean;
import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/** A column's page, signed out: what it shows, joining and leaving, the check-in, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class HabitDetailTest {

    private Application app;

    @After
    public void tearDown() throws Exception {
        HabitTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        app = HabitTestSupport.start();
    }

    private RecyclerView open(SubscribeColumnBean column, int comments) throws Exception {
        // The comments argument sets how many comments the opened column starts with.
        return HabitTestSupport.list(HabitTestSupport.openColumn(app, column, comments));
    }

    /** From the launcher: the 订阅 sub-tab's 冥想 (the server's, 210 members), its page once shown. */
    private RecyclerView fromGrid() throws Exception {
        // Tile 5 of the grid is the server's meditation column, id 106, which has 210 members.
        HabitTestSupport.showGrid().getLayoutManager().findViewByPosition(5).performClick();
        final RecyclerView page = HabitTestSupport.list(HabitTestSupport.open(app, SubscriberDetailActivity.class));
        TestSupport.await("page shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the page list shows six rows before any row is read.
                return page.getAdapter().getItemCount() == 6;
            }
        });
        return page;
    }

    private static View row(RecyclerView list, int position) {
        return HabitTestSupport.row(list, position);
    }

    @Test
    public void thePageShowsTheColumnTodaysAndTotalRankingAndItsComments() throws Exception {
        RecyclerView grid = HabitTestSupport.showGrid();
        // Tile 1 is the water column, id 102, which has two comments on the server.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        SubscriberDetailActivity activity = HabitTestSupport.open(app, SubscriberDetailActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.alc_subscribe_recycleview);
        TestSupport.await("comments shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven rows means the comments have arrived after the fixed rows.
                return list.getAdapter().getItemCount() == 7;
            }
        });
        // Lays the list out so the rows read by position are bound to views.
        HabitTestSupport.layout(list);
        assertEquals("喝水", ((TextView) row(list, 0).findViewById(R.id.alc_subscribe_detail_top_title)).getText().toString());
        RecyclerView today = (RecyclerView) row(list, 1).findViewById(R.id.alc_subscribe_detail_ranking_user_recycler);
        RecyclerView total = (RecyclerView) row(list, 2).findViewById(R.id.alc_subscribe_detail_ranking_user_recycler);
        assertEquals("today's first five", 5, today.getAdapter().getItemCount());
        assertEquals("four and 'show all'", 5, total.getAdapter().getItemCount());
        assertEquals("每天喝够八杯水，全天随时打卡。",
                ((TextView) row(list, 3).findViewById(R.id.alc_subscribe_detail_bottom_introduce)).getText().toString());
        assertEquals("今天差点忘了，晚上补上。",
                ((TextView) row(list, 5).findViewById(R.id.alc_sub_comment_item_content)).getText().toString());
        // Today's ranking is cached under the column id, and after one page load exactly one entry
        // exists for it.
        assertEquals("today's ranking cached once a day", 1, DingYueCacheManager.getInstance(app).queryBuilder()
                .where(DyCacheDao.Properties.Key.eq("102")).list().size());
    }

    @Test
    public void aColumnIdFromAPushOpensThePageWhichFetchesTheColumn() throws Exception {
        // Only the id and a source are passed, so the page itself must fetch column 103 before it
        // can show a title.
        HabitRouter.openSubscriberDetail(app, "103", "push");
        SubscriberDetailActivity activity = HabitTestSupport.open(app, SubscriberDetailActivity.class);
        final RecyclerView list = HabitTestSupport.list(activity);
        TestSupport.await("column fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HabitApiHelper.getSubscribeColumn(app, "103") != null;
            }
        });
        assertEquals("读书", ((TextView) row(list, 0).findViewById(R.id.alc_subscribe_detail_top_title)).getText().toString());
    }

    @Test
    public void joiningAndLeavingWhileSignedOutChangeTheStoredColumnAndMarkItForUpload() throws Exception {
        // Clears the pending-upload flag first, so the later check shows that joining set it.
        PreferenceHelper.setSubscribeStateRecord(app, false);
        RecyclerView list = fromGrid();
        Button join = (Button) row(list, 0).findViewById(R.id.alc_subscribe_detail_top_join);
        TextView insist = (TextView) row(list, 0).findViewById(R.id.alc_subscribe_detail_top_insist);

        // The first tap joins: the status becomes 1, the member count goes from 210 to 211, and
        // the button turns into the cancel button.
        join.performClick();
        assertEquals(1, HabitApiHelper.getSubscribeColumn(app, "106").getSubStatus());
        assertEquals(211, HabitApiHelper.getSubscribeColumn(app, "106").getSubscribeNum());
        assertEquals(app.getString(R.string.alc_sub_cancel), join.getText().toString());
        assertEquals("211人正在坚持", insist.getText().toString());
        assertTrue(PreferenceHelper.isSubscribeStateRecord(app));

        // A second tap on the same button leaves again, and the count shown drops back to 210.
        join.performClick();
        assertEquals(0, HabitApiHelper.getSubscribeColumn(app, "106").getSubStatus());
        assertEquals(app.getString(R.string.alc_sub_join), join.getText().toString());
        assertEquals("210人正在坚持", insist.getText().toString());
    }

    @Test
    public void checkingInAnAllDayColumnRecordsTheDayAndOutsideTheWindowItIsRefused() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window starts three hours from now and lasts one hour, wrapping at midnight: at hour
        // 22 it is 1 to 2, so the current hour is always outside it.
        SubscribeColumnBean closed = HabitTestSupport.column("110", "记账", (hour + 3) % 24, (hour + 4) % 24);
        RecyclerView list = open(closed, 0);
        Button sign = (Button) row(list, 0).findViewById(R.id.alc_subscribe_detail_top_sign_btn);
        // Outside the window the button is disabled and shows the time tip, yet a click still
        // gives a toast that starts with the prompt text.
        assertFalse(sign.isEnabled());
        assertEquals(app.getString(R.string.alc_sub_sign_time_tips), sign.getText().toString());
        sign.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请在"));
        // A refused check-in must not write a local sign record.
        assertNull(HabitApiHelper.getLocalSignRecord(app, "110"));

        // 冥想: its window is the whole day, 00:00-23:59
        sign = (Button) row(fromGrid(), 0).findViewById(R.id.alc_subscribe_detail_top_sign_btn);
        assertTrue(sign.isEnabled());
        sign.performClick();
        LocalSignRecordBean record = HabitApiHelper.getLocalSignRecord(app, "106");
        // The first check-in records day 1 for the column.
        assertEquals(1, record.getDay());
        assertEquals("checking in joins", 1, HabitApiHelper.getSubscribeColumn(app, "106").getSubStatus());
        assertEquals(app.getString(R.string.alc_user_habit_detail_done), sign.getText().toString());
    }

    @Test
    public void theReminderSwitchAndTimeAreStoredWithTheColumn() throws Exception {
        // The column is open now and is saved before the page opens, so later reads of id 112 find
        // it in storage.
        SubscribeColumnBean column = HabitTestSupport.openNow("112", "感恩日记");
        HabitApiHelper.saveSubscribeColumn(app, column);
        RecyclerView list = open(column, 0);
        View info = row(list, 3);
        // Row 3 holds the reminder switch and time; one tap turns notifications on in the stored
        // column.
        info.findViewById(R.id.alc_subscribe_detail_bottom_switch).performClick();
        assertTrue(HabitApiHelper.getSubscribeColumn(app, "112").isEnableNotify());

        info.findViewById(R.id.alc_subscribe_detail_bottom_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 07:45 in the picker, and confirming it writes the time to the column.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar time = Calendar.getInstance();
        // The default time is stored in seconds; multiplying by `1000L` keeps the product a long,
        // so large values do not overflow an int.
        time.setTimeInMillis(HabitApiHelper.getSubscribeColumn(app, "112").getDefaultTime() * 1000L);
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
    }
}
