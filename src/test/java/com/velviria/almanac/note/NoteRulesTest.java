/*
 * Checks three rules of the notes module under Robolectric. The note database returns the notes of
 * a day, or of an inclusive range of seconds. Each reminder choice of the schedule and birthday
 * forms sets the alert some seconds before the start. A note whose alert has passed moves to its
 * next repeat, or is marked done when it is a one-off. The helper schedule builds a schedule note
 * whose start and alert are the same second. The helper texts joins the contents of a query
 * result, so one string shows both which notes came back and in what order.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.fragment.JishiNoteFragment;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

/** The note store's date ranges, the reminder times of the forms' choices, the repeat roll-over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteRulesTest {

    /**
     * Start and alert both take the given epoch seconds, so the day queries and the roll-over see
     * one instant; repeat is a RepeatType ordinal, and the range test passes 0 for all four notes.
     */
    private static JishiMap schedule(String text, long alert, int repeat) {
        JishiMap map = new JishiMap();
        map.setContent(text);
        map.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        map.setStartTime(alert);
        map.setAlertTime(alert);
        map.setRepeatType(repeat);
        return map;
    }

    /**
     * The contents are joined in list order, so comparing the string also checks the order the
     * store returned.
     */
    private static String texts(List<JishiMap> list) {
        StringBuilder b = new StringBuilder();
        for (JishiMap map : list) {
            b.append(map.getContent());
        }
        return b.toString();
    }

    @Test
    public void aDayHoldsItsNotesFromMidnightToTheLastSecondAndRangesIncludeBothEnds() {
        JishiDBUtils db = JishiDBUtils.getInstance(RuntimeEnvironment.getApplication());
        Calendar day = Calendar.getInstance();
        // clear empties every field, so after set the calendar holds local midnight of 10 May 2030
        // with zero milliseconds.
        day.clear();
        day.set(2030, Calendar.MAY, 10);
        // The store keeps times in seconds, hence the division.
        long midnight = day.getTimeInMillis() / 1000L;
        // The four notes straddle the day: a is one second before midnight, b is at midnight, c is
        // at the last second (86400 - 1) and d is at the next midnight.
        db.insert(schedule("a", midnight - 1, 0));
        db.insert(schedule("b", midnight, 0));
        db.insert(schedule("c", midnight + 86399, 0));
        db.insert(schedule("d", midnight + 86400, 0));

        // Noon of the day returns b and c only. The range query keeps both of its ends, so
        // midnight - 1 through midnight + 86399 gives a, b and c. The int casts fit, since 2030 in
        // seconds (about 1.9e9) is below 2^31.
        assertEquals("bc", texts(db.queryNotesByTime(midnight + 12 * 3600)));
        assertEquals("abc", texts(db.queryNotes((int) midnight - 1, (int) midnight + 86399)));
    }

    @Test
    public void eachRemindChoiceMovesTheAlertBeforeTheStart() {
        // For each schedule choice, the loop records its label and then how many seconds before
        // start computeAlertTime puts the alert; a start of 1000000 keeps every result positive.
        List<BaseSelectionItem> schedule = NoteNavigator.getScheduleRemindList(RuntimeEnvironment.getApplication());
        long start = 1000000L;
        StringBuilder offsets = new StringBuilder();
        for (BaseSelectionItem item : schedule) {
            offsets.append(item.label).append(start - NoteNavigator.computeAlertTime(start, item.value)).append(' ');
        }
        // The on-time and no-reminder choices both give 0; the others give 300, 600, 1800 and
        // 86400 seconds, in the list's order.
        assertEquals("准时提醒0 提前5分钟300 提前10分钟600 提前30分钟1800 提前1天86400 不提醒0 ", offsets.toString());

        List<BaseSelectionItem> birth = NoteNavigator.getBirthRemindList(RuntimeEnvironment.getApplication());
        assertEquals("提前3天", birth.get(2).label);
        // The birthday list's third choice is three days ahead: 3 * 86400 = 259200 seconds before
        // start.
        assertEquals(start - 3 * 86400, NoteNavigator.computeAlertTime(start, birth.get(2).value));
    }

    @Test
    public void aPastAlertMovesToItsNextRepeatAndAOneOffIsDone() {
        Calendar now = Calendar.getInstance();
        Calendar past = (Calendar) now.clone();
        // 23 days is three weeks and two days, so past plus four weeks is now plus five days: the
        // only later time on the same weekday within a week.
        past.add(Calendar.DATE, -23);
        // The fragment is constructed but never attached; computeNextRepeat is called on it
        // directly.
        JishiNoteFragment list = new JishiNoteFragment();

        JishiMap weekly = list.computeNextRepeat(schedule("w", past.getTimeInMillis() / 1000L,
                CommonData.YueLiEnum.RepeatType.WEEK.ordinal()));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(weekly.getAlertTime() * 1000L);
        // The rolled alert must be after now, at most seven days ahead and on the past date's
        // weekday, which together single out now + 5 days.
        assertTrue(next.after(now));
        assertTrue(next.getTimeInMillis() - now.getTimeInMillis() <= 7 * 86400000L);
        assertEquals(past.get(Calendar.DAY_OF_WEEK), next.get(Calendar.DAY_OF_WEEK));

        JishiMap once = list.computeNextRepeat(schedule("o", past.getTimeInMillis() / 1000L,
                CommonData.YueLiEnum.RepeatType.ONES.ordinal()));
        // A one-off is not moved forward: its status becomes COMPLETE and its alert stays at or
        // before now.
        assertEquals(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal(), once.getStatus());
        assertFalse(once.getAlertTime() * 1000L > now.getTimeInMillis());
    }
}
