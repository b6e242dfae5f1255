/*
 * Robolectric tests of the health pages, reached from the web page's menu action 7 or from the
 * router with a chosen time. There is no teardown. Instead, reset points ARouter's static context
 * at the current test's application and empties HealthDataManager's static instance field. Pages
 * started for a result get their results passed back by hand, and the calling page is paused and
 * resumed before its text is read. The tests cover the constitution test and choice, adding and
 * choosing contacts, and the solar-term tips.
 */
package com.velviria.almanac.health.activity;

import static com.velviria.almanac.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.HealthTestBean;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;
import com.velviria.almanac.navigation.health.HealthRouter;
import com.velviria.almanac.web.WebRouter;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The health jobs from the web page's menu action 7 (and the router's date), as the code joins them. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    /**
     * Runs before every test, because the statics would otherwise still hold the previous test's
     * application.
     */
    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** ARouter and the data manager keep the context of the first test's app: hand them this one's. */
    static void reset() throws Exception {
        // Reflection on ARouter's internal launcher class sets its static mContext to this test's
        // application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
        // Nulling the static instance field keeps the manager built for an earlier application
        // from being reused here.
        Field instance = HealthDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The page is started after the click, possibly on a later main-looper turn. So the loop idles
     * the looper and sleeps 10 ms per round for up to 10 s, then asserts that a page was started
     * and that it carried the expected request code, such as 1002 for the test or 1001 for adding
     * a contact.
     */
    static ShadowActivity.IntentForResult nextFor(Activity activity, int requestCode) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull("a page was started for a result", next);
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /**
     * The page class is loaded from the intent's component name, so the cast is unchecked. setup()
     * takes the page through create, start and resume.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Action 7 with null arguments starts the main page, and nextStarted hands back that intent.
     */
    static ActivityController<HealthMainActivity> openMainFromMenu() throws Exception {
        WebRouter.handleMenuAction(app(), 7, null, null);
        return open(nextStarted());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each child's text is followed by a newline, so "饮食\n宜食…" matches two adjacent children.
     * Every child must be a TextView, or the cast throws.
     */
    private static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            all.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    /** Answers every shown question: "总是" for those of constitution typeAlways, "没有" for the others. */
    static void answerAll(HealthTestActivity test, int typeAlways) {
        // Rows are matched to beans by index, which holds only if createBeans lists the shown
        // questions first and in row order. Radio child 4 is the "总是" answer and child 0 is "没有".
        LinearLayout list = (LinearLayout) test.findViewById(R.id.alc_health_test_list);
        // the shown questions come first, in the order of the rows
        List<HealthTestBean> beans = HealthTestActivity.createBeans(HealthDataManager.getInstance(app()));
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioGroup group = (RadioGroup) list.getChildAt(i).findViewById(R.id.alc_health_question_answers);
            group.check(group.getChildAt(beans.get(i).type == typeAlways ? 4 : 0).getId());
        }
    }

    @Test
    public void constitutionTestKeepsItsResultForTheChosenContact() throws Exception {
        TestingContact me = new TestingContact();
        me.nickname = "小明";
        HealthDataManager.getInstance(app()).saveContact(me);
        ActivityController<HealthMainActivity> controller = openMainFromMenu();
        HealthMainActivity main = controller.get();
        assertEquals("小明", text(main, R.id.alc_health_main_contact));
        assertEquals("未测试", text(main, R.id.alc_health_main_type));

        main.findViewById(R.id.alc_health_main_test).performClick();
        // The test page is started for result 1002, and once answered and submitted it finishes
        // itself.
        ShadowActivity.IntentForResult started = nextFor(main, 1002);
        HealthTestActivity test = HealthJobsTest.<HealthTestActivity>open(started.intent).get();
        answerAll(test, 0);
        test.findViewById(R.id.alc_health_test_submit).performClick();
        assertTrue(test.isFinishing());

        // the result page: the constitution with its detail
        Activity result = open(nextStarted()).get();
        // Every type-0 question was answered "总是", and the result page names the type-0
        // constitution.
        assertEquals("阳虚体质", text(result, R.id.alc_health_list_title));
        String detail = texts((ViewGroup) result.findViewById(R.id.alc_health_list_items));
        assertTrue(detail, detail.contains("畏寒怕冷") && detail.contains("当归生姜羊肉汤"));

        // Robolectric does not deliver setResult to the caller on its own, so the test page's code
        // and intent are handed to the main page. The pause and resume let the page refresh before
        // its text is read.
        shadowOf(main).receiveResult(started.intent, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        controller.pause().resume();
        assertEquals("阳虚体质", text(main, R.id.alc_health_main_type));
        // The answer is also stored on the first saved contact as type 0.
        assertEquals(0, HealthDataManager.getInstance(app()).loadContacts().get(0).type);

        // or the constitution is chosen without the test
        main.findViewById(R.id.alc_health_main_select).performClick();
        // The select page is started with the same request code 1002 as the test.
        started = nextFor(main, 1002);
        Activity selected = open(started.intent).get();
        GridView grid = (GridView) selected.findViewById(R.id.alc_health_selected_grid);
        // Clicking grid position 8 with a null view and id 8 is the choice the assertion below
        // expects to read as "平和体质".
        grid.performItemClick(null, 8, 8);
        shadowOf(main).receiveResult(started.intent, shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
        controller.pause().resume();
        assertEquals("平和体质", text(main, R.id.alc_health_main_type));
    }

    @Test
    public void contactIsAddedAndChosen() throws Exception {
        ActivityController<HealthMainActivity> controller = openMainFromMenu();
        HealthMainActivity main = controller.get();
        // With no saved contact, the main page shows its placeholder.
        assertEquals("还没有联系人", text(main, R.id.alc_health_main_contact));
        main.findViewById(R.id.alc_health_main_contacts).performClick();
        Activity contacts = open(nextStarted()).get();
        // Each pass opens the add page for result 1001, saves a nickname and hands the result back
        // to the contact list.
        for (String name : new String[]{"阿华", "阿丽"}) {
            contacts.findViewById(R.id.alc_health_contact_add).performClick();
            ShadowActivity.IntentForResult started = nextFor(contacts, 1001);
            Activity add = open(started.intent).get();
            ((EditText) add.findViewById(R.id.alc_health_add_nickname)).setText(name);
            add.findViewById(R.id.alc_health_add_save).performClick();
            shadowOf(contacts).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        ListView list = (ListView) contacts.findViewById(R.id.alc_health_contact_list);
        // Both contacts are listed and the first is checked. Clicking the second chooses it and
        // closes the list.
        assertEquals(2, list.getCount());
        assertTrue(list.isItemChecked(0));
        list.performItemClick(null, 1, 1);
        assertTrue(contacts.isFinishing());

        // Resuming makes the main page show the contact just chosen.
        controller.pause().resume();
        assertEquals("阿丽", text(main, R.id.alc_health_main_contact));
    }

    @Test
    public void solarTermTipsOfTheDay() throws Exception {
        Calendar day = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place, which is harmless here because
        // only the day decides the solar term shown.
        day.set(2024, Calendar.FEBRUARY, 10, 9, 0, 0);
        HealthRouter.openHealthMain(app(), day.getTimeInMillis());
        HealthMainActivity main = HealthJobsTest.<HealthMainActivity>open(nextStarted()).get();
        assertEquals("立春养生", text(main, R.id.alc_health_main_jieqi));
        LinearLayout tips = (LinearLayout) main.findViewById(R.id.alc_health_main_tips);
        assertEquals("养生要点", ((TextView) tips.getChildAt(0)).getText().toString());

        // The first tip opens a detail page titled with the solar term's name.
        tips.getChildAt(0).performClick();
        Activity detail = open(nextStarted()).get();
        assertEquals("立春", detail.getTitle().toString());
        String items = texts((ViewGroup) detail.findViewById(R.id.alc_health_list_items));
        assertTrue(items, items.contains("饮食\n宜食葱、姜、韭菜等辛甘发散之品。"));
    }
}
