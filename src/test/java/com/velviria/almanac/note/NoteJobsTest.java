/*
 * Runs the note tab through the app's real start: SplashActivity, then HomeActivity on the note
 * tab, then the sub-tab lists, add forms and history pages opened from it. JishiDBUtils is read
 * directly to check what was saved. AsyncTasks run inline and the main looper is idled after each
 * step, so database work and list updates are done before each assert. The router's statics are
 * reset before the class and after each test. The last test calls NoteHelper and NoteRouter
 * directly, as other modules do, to read notes by range, day and id and to hear reload events.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.SplashActivity;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.DataReloadListener;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.navigation.home.HomeRouter;
import com.velviria.almanac.perpetualcalendar.CalendarFragment;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.note.activity.BianqianActivity;
import com.velviria.almanac.note.activity.RichengActivity;
import com.velviria.almanac.note.fragment.JieriNoteFragment;
import com.velviria.almanac.note.fragment.JishiNoteFragment;
import com.velviria.almanac.note.fragment.NoteMemoFragment;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.almanac.router.note.NoteRouter;
import com.velviria.almanac.thirdlibrary.BusManager;
import com.velviria.almanac.thirdlibrary.busevent.IndexEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

import oms.mmc.adapter.SectionAdapter;

/**
 * The note tab from the app's start (splash, home page, NoteHelper -> ModuleHub ->
 * /note/service/main), its
 * sub-tabs, the memo, schedule and birthday forms, the history list, the festival list, and the
 * note service other modules call.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    /**
     * The note database of the test's application, fetched in setUp after the executor is swapped.
     */
    private JishiDBUtils db;

    @Before
    public void setUp() {
        // Replaces the paused AsyncTask executor with one that runs each task at once, so queries
        // and inserts are done by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        db = JishiDBUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * ARouter keeps its tables and providers in statics, made for the app of the test that ran
     * first: drop them, so that each test's app makes its own at start.
     */
    @BeforeClass
    public static void resetRouter() {
        TestSupport.resetRouter();
    }

    @After
    public void tearDown() {
        // Also reset after each test, not only before the class.
        resetRouter();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app from its launcher page, which opens the home page; there the note tab is chosen. */
    private static HomeActivity openNotes() {
        // Built without an intent; idling lets it start the home page.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The splash's last started activity is the home page intent.
        HomeActivity home = openHome(shadowOf(splash).getNextStartedActivity());
        ((TabLayout) home.findViewById(R.id.alc_home_tabs)).getTabAt(2).select();
        idle();
        return home;
    }

    private static HomeActivity openHome(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private static TabLayout tabs(HomeActivity activity) {
        // The note page's own sub-tab bar, separate from the home tabs.
        return (TabLayout) activity.findViewById(R.id.alc_jishi_sliding_tabs);
    }

    /** The list of the sub-tab at index tab, whose page is a type fragment. */
    private static RecyclerView list(HomeActivity activity, int tab, Class<?> type) {
        tabs(activity).getTabAt(tab).select();
        idle();
        // Only the activity's own fragment manager is searched; if no fragment of the type is
        // there, null comes back and the caller fails at its first use of it.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return (RecyclerView) page.getView().findViewById(R.id.alc_note_recycler_view);
            }
        }
        return null;
    }

    private RichengActivity startNext(HomeActivity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Every page these tests open from the note tab is built as a RichengActivity from the
        // intent that was started.
        RichengActivity activity = Robolectric.buildActivity(RichengActivity.class, next).setup().get();
        idle();
        return activity;
    }

    private static JishiMap schedule(String text, long alert, int status) {
        // A schedule whose start and alert are both at alert, in seconds as the callers pass them,
        // with the given status.
        JishiMap map = new JishiMap();
        map.setContent(text);
        map.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        map.setAlertTime(alert);
        map.setStartTime(alert);
        map.setStatus(status);
        return map;
    }

    @Test
    public void subTabsAreMemoScheduleFestivalAndTheIntentChoosesOne() {
        HomeActivity activity = openNotes();
        TabLayout tabs = tabs(activity);
        // the habit module's page is the subscriptions sub-tab
        assertEquals(4, tabs.getTabCount());
        assertEquals("订阅", tabs.getTabAt(3).getText());
        // The note tab opens on sub-tab 2 before any event arrives.
        assertEquals(2, tabs.getSelectedTabPosition());

        // An IndexEvent posted on the bus switches the sub-tab; idling delivers it.
        BusManager.getInstance().post(new IndexEvent(0));
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());

        // a pushed reminder opens the home page on the schedule sub-tab
        HomeRouter.openNoteFromPush(activity, System.currentTimeMillis(), 2);
        HomeActivity pushed = openHome(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, tabs(pushed).getSelectedTabPosition());
    }

    @Test
    public void aMemoIsAddedFromTheInputBoxAndAnEmptyOneIsRefused() {
        HomeActivity activity = openNotes();
        RecyclerView memos = list(activity, 0, NoteMemoFragment.class);
        EditText input = (EditText) activity.findViewById(R.id.alc_note_bianqian_edit);

        // Sending with an empty box saves nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(0, db.queryByType(0).size());

        input.setText("买菜");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals(1, memos.getAdapter().getItemCount());
        // The box is cleared after a send.
        assertEquals("", input.getText().toString());
        assertEquals("买菜", db.queryByType(0).get(0).getContent());
        // NoteHelper takes a time in seconds and returns that day's notes, the new memo among
        // them.
        List<?> today = NoteHelper.getYueLiData(System.currentTimeMillis() / 1000L);
        assertEquals("买菜", ((JishiMap) today.get(0)).getContent());
    }

    @Test
    public void memosAddedOnTheAddItemsMemoPageListOnTheHomePage() {
        HomeActivity activity = openNotes();
        RecyclerView memos = list(activity, 0, NoteMemoFragment.class);
        // The memo sub-tab's add item opens a page with its own input box.
        activity.findViewById(R.id.alc_menu_note_add).performClick();
        RichengActivity page = startNext(activity);
        EditText input = (EditText) page.findViewById(R.id.alc_note_bianqian_edit);
        for (String text : new String[]{"买菜", "取快递"}) {
            input.setText(text);
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            idle();
        }
        page.finish();

        // The page was finished without idling, yet the home list already holds both memos.
        assertEquals(2, memos.getAdapter().getItemCount());
    }

    @Test
    public void aScheduleWithAReminderIsSavedAndShowsInTheScheduleList() {
        HomeActivity activity = openNotes();
        RecyclerView schedules = list(activity, 1, JishiNoteFragment.class);
        assertEquals(1, schedules.getAdapter().getItemCount()); // the history row alone

        // the tool bar's add item of the schedule page
        activity.findViewById(R.id.alc_menu_note_add).performClick();
        RichengActivity form = startNext(activity);
        ((EditText) form.findViewById(R.id.alc_note_rc_content_edit)).setText("开会");
        form.findViewById(R.id.alc_note_rc_remind_tv).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the reminder list sets the alert 5 minutes early, as the label below shows.
        shadowOf(choices).performItemClick(1);
        assertEquals("提前5分钟", ((TextView) form.findViewById(R.id.alc_note_rc_remind_tv)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.alc_note_menu_save);
        idle();

        assertTrue(form.isFinishing());
        JishiMap saved = db.queryAll().get(0);
        assertEquals("开会", saved.getContent());
        // 300 seconds is 5 minutes, which shows that alert and start times are stored in seconds.
        assertEquals(saved.getStartTime() - 300, saved.getAlertTime());
        // The new schedule joins the history row.
        assertEquals(2, schedules.getAdapter().getItemCount());
        // getYueLiData with the alert time finds the one schedule on that day.
        assertEquals(1, NoteHelper.getYueLiData(saved.getAlertTime()).size());
    }

    @Test
    public void aBirthdayIsSavedFromTheAddScreensTabAndNeedsANameAndShowsInTheScheduleListAndTheNotesCard() {
        HomeActivity activity = openNotes();
        RecyclerView schedules = list(activity, 1, JishiNoteFragment.class);
        activity.findViewById(R.id.alc_menu_note_add).performClick();
        RichengActivity form = startNext(activity);
        ((TabLayout) form.findViewById(R.id.alc_note_form_tabs)).getTabAt(1).select();
        idle();
        // Saving with an empty name keeps the form open.
        shadowOf(form).clickMenuItem(R.id.alc_note_menu_save);
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.alc_note_birth_content_edit)).setText("妈妈");
        shadowOf(form).clickMenuItem(R.id.alc_note_menu_save);
        idle();
        JishiMap saved = db.queryAll().get(0);
        assertEquals(CommonData.YueLiEnum.NoteType.BIRTH.ordinal(), saved.getType());
        // A birthday's alert is at its start time.
        assertEquals(saved.getStartTime(), saved.getAlertTime());
        assertTrue(form.isFinishing());
        // The birthday is the first row of the schedule list.
        assertEquals("妈妈", ((TextView) schedules.getChildAt(0).findViewById(R.id.alc_note_richeng_content_tv)).getText().toString());

        // the form goes on to the calendar tab at the day, whose notes card holds the birthday
        HomeActivity home = openHome(shadowOf(form).getNextStartedActivity());
        ListView cards = ((CalendarFragment) home.getSupportFragmentManager()
                .findFragmentByTag("key_calendar_fragment")).getListView();
        // Waits up to 200 idles for the calendar's cards, as they load over several turns of the
        // looper.
        for (int i = 0; i < 200 && cards.getAdapter() == null; i++) {
            idle();
        }
        String notes = null;
        // The last card of the notes type found gives the title; if there is none, notes stays
        // null and the assert fails.
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            if (((AdCard) cards.getAdapter().getItem(i)).type == Card.CType.RICHENG) {
                View card = cards.getAdapter().getView(i, null, cards);
                notes = ((TextView) card.findViewById(R.id.alc_yueli_item_title_text)).getText().toString();
            }
        }
        assertEquals("妈妈", notes);
    }

    @Test
    public void aPastScheduleGoesToTheHistoryWhereItIsDeleted() {
        // An hour in the past and not complete, so it lands in the history.
        db.insert(schedule("体检", System.currentTimeMillis() / 1000L - 3600,
                CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal()));
        HomeActivity activity = openNotes();
        RecyclerView schedules = list(activity, 1, JishiNoteFragment.class);
        // Only the history row is listed, as no schedule is still ahead.
        assertEquals(1, schedules.getAdapter().getItemCount());

        // Tapping the history row opens the history page.
        schedules.getChildAt(0).performClick();
        RichengActivity history = startNext(activity);
        RecyclerView records = (RecyclerView) history.findViewById(R.id.alc_note_recycler_view);
        assertEquals(1, records.getAdapter().getItemCount());
        records.getChildAt(0).performLongClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the long-press menu deletes the record from both the list and the database.
        shadowOf(actions).performItemClick(1);

        assertEquals(0, records.getAdapter().getItemCount());
        assertEquals(0, db.queryRecords().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFestivalListCountsTheDaysToEachFestivalOfTheComingYear() {
        HomeActivity activity = openNotes();
        RecyclerView festivals = list(activity, 2, JieriNoteFragment.class);
        SectionAdapter<JieriJieqi> adapter = (SectionAdapter<JieriJieqi>) festivals.getAdapter();
        // Counts the 春节 rows: the list covers one coming year, so it appears once.
        int springFestivals = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            springFestivals += "春节".equals(adapter.getItem(i).getName()) ? 1 : 0;
        }
        assertEquals(1, springFestivals);

        assertTrue(festivals.getChildCount() > 0);
        Calendar today = Calendar.getInstance();
        // Only the hour is set to 0; minutes and seconds stay as they are now.
        today.set(Calendar.HOUR_OF_DAY, 0);
        for (int i = 0; i < festivals.getChildCount(); i++) {
            View row = festivals.getChildAt(i);
            JieriJieqi item = adapter.getItem(festivals.getChildAdapterPosition(row));
            // Adding half a day before dividing rounds to the nearest whole day, so today's
            // leftover minutes do not change the count: 2 days and 30 minutes gives (2 * 86400000
            // + 1800000 + 43200000) / 86400000 = 2.
            long days = (item.getTimestamp() * 1000L - today.getTimeInMillis() + 43200000L) / 86400000L;
            TextView offset = (TextView) row.findViewById(R.id.alc_note_jieri_offsetday_tv);
            TextView todayView = (TextView) row.findViewById(R.id.alc_note_jieri_today_tv);
            assertEquals(days == 0, todayView.getVisibility() == View.VISIBLE);
            // At a count of 0 both sides are empty, so the offset text is checked only on other
            // days.
            assertEquals(days == 0 ? "" : "还有 " + days + " 天", days == 0 ? "" : offset.getText().toString());
        }
    }

    @Test
    public void otherModulesReadNotesByRangeDayAndIdAndHearChangesAndTheFirstStartRefreshes() {
        // A one-slot array, so the anonymous listener can count reloads.
        final int[] reloads = new int[1];
        DataReloadListener listener = new DataReloadListener() {
            @Override
            public void onReload() {
                reloads[0]++;
            }
        };
        NoteHelper.addNote(listener);
        JishiMap map = schedule("生日会", 2000000000L, 0);
        // Saved through NoteHelper, as another module would save it.
        NoteHelper.saveNoteList(java.util.Collections.singletonList(map));
        // the first start of the app refreshes the notes, a later one does not
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SplashActivity.class).setup();
        NoteHelper.removeNote(listener);
        // The listener is removed before this refresh, so this refresh adds nothing to the count
        // checked below.
        NoteHelper.refreshNotes();

        assertEquals(2, reloads[0]);
        assertEquals("生日会", ((JishiMap) NoteHelper.loadByKey(map.getCId())).getContent());
        // Range ends are in seconds and include 2000000000 itself; starting one second later finds
        // nothing.
        assertEquals(1, NoteHelper.getYueLiData(1999999999, 2000000000).size());
        assertEquals(0, NoteHelper.getYueLiData(2000000001, 2000086400).size());
        // A single time finds that day's notes: an hour before the note's time still lands on its
        // day.
        assertEquals(1, NoteHelper.getYueLiData(2000000000L - 3600).size());
        // An unknown key gives null.
        assertNull(NoteHelper.loadByKey("none"));

        // the routes other modules open (the user module's tasks)
        Application app = RuntimeEnvironment.getApplication();
        // These routes start activities from the application, so the application's shadow records
        // them.
        NoteRouter.openAddRicheng(app);
        assertEquals(RichengActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        NoteRouter.openAddBianqian(app);
        assertEquals(BianqianActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
