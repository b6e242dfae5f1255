/*
 * Checks the rules under the health test and runs no server. HealthTestActivity.scores turns
 * answer beans into one percentage per type, and resultType picks one type from those percentages.
 * HealthDataManager keeps unfinished answers and contacts, and getJieQiHealth maps a day to its
 * solar term. Each test starts from HealthJobsTest.reset() and a manager for the shared app, so
 * answers and contacts stored by one test do not reach the next. Two tests drive a real
 * HealthTestActivity through Robolectric and pause it before reading the stored answers back from
 * the manager.
 */
package com.velviria.almanac.health.activity;

import static com.velviria.almanac.health.activity.HealthJobsTest.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velviria.almanac.health.R;
import com.velviria.almanac.health.bean.HealthBean;
import com.velviria.almanac.health.bean.HealthTestBean;
import com.velviria.almanac.health.bean.TestingContact;
import com.velviria.almanac.health.data.HealthDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the health jobs rest on: scoring of the answers, contact storage, the day's solar term. */
@RunWith(RobolectricTestRunner.class)
public class HealthRulesTest {

    /**
     * The manager over the app's stored answers and contacts, fetched again in setUp after each
     * reset.
     */
    private HealthDataManager manager;

    @Before
    public void setUp() throws Exception {
        // Runs before the manager is fetched, so every test starts from the state the reset
        // leaves.
        HealthJobsTest.reset();
        manager = HealthDataManager.getInstance(app());
    }

    /**
     * Builds one answered question: type is the slot in the array scores returns, scoreType says
     * whether the answer counts as given or inverted, and checkedId is the answer's value, from 1
     * to 5 in these tests.
     */
    private static HealthTestBean answer(int type, int scoreType, int checkedId) {
        HealthTestBean bean = new HealthTestBean();
        bean.type = type;
        bean.scoreType = scoreType;
        bean.checkedId = checkedId;
        return bean;
    }

    @Test
    public void scoresConvertAnswersAndInvertTheInvertedOnes() {
        List<HealthTestBean> beans = new ArrayList<>();
        // 阳虚 (0): 5 and 3 -> (8 - 2) * 100 / 8 = 75; 平和 (8): 5 forward, 1 inverted (counts 5) -> 100
        beans.add(answer(0, HealthBean.SCORE_TYPE_FORWARD, 5));
        beans.add(answer(0, HealthBean.SCORE_TYPE_FORWARD, 3));
        beans.add(answer(8, HealthBean.SCORE_TYPE_FORWARD, 5));
        beans.add(answer(8, HealthBean.SCORE_TYPE_INVERTED, 1));
        // Types with no answers come back as 0, and the array has one slot per type, nine in all.
        assertArrayEquals(new int[]{75, 0, 0, 0, 0, 0, 0, 0, 100}, HealthTestActivity.scores(beans));
    }

    @Test
    public void resultIsBalancedOnlyWhileNoOtherReachesForty() {
        // 平和 at index 8 wins only while every other score stays under 40: 39 keeps it, while 40
        // for 阳虚 takes the result even against 90.
        assertEquals(8, HealthTestActivity.resultType(new int[]{39, 10, 0, 0, 0, 0, 0, 0, 60}));
        assertEquals(0, HealthTestActivity.resultType(new int[]{40, 10, 0, 0, 0, 0, 0, 0, 90}));
        // not balanced enough: the highest other one, even below 30
        assertEquals(1, HealthTestActivity.resultType(new int[]{10, 20, 0, 0, 0, 0, 0, 0, 59}));
    }

    @Test
    public void repeatedQuestionTakesTheAnswerAndCountsInverted() throws Exception {
        // setup() runs create, start and resume, so the questions are on screen before answerAll
        // fills them.
        ActivityController<HealthTestActivity> controller = Robolectric.buildActivity(HealthTestActivity.class).setup();
        HealthJobsTest.answerAll(controller.get(), 2);
        // 气虚's "疲乏" and "声音低弱" (answered 总是) also count, inverted, for 平和, which
        // otherwise stands at its low end
        controller.pause();
        int[] scores = HealthTestActivity.scores(manager.loadTestingBeans());
        assertEquals(100, scores[2]);
        // 平和: 精力 1, 适应 1, 失眠 inverted 5, 疲乏 and 声音 inverted 1 each, 闷闷不乐 inverted 5
        assertEquals((14 - 6) * 100 / 24, scores[8]);
        // With 平和 at 33, the 100 at index 2 is the highest of the others, so index 2 is the
        // result.
        assertEquals(2, HealthTestActivity.resultType(scores));
    }

    @Test
    public void unfinishedAnswersComeBackAndAFinishedTestClearsThem() throws Exception {
        ActivityController<HealthTestActivity> first = Robolectric.buildActivity(HealthTestActivity.class).setup();
        HealthJobsTest.answerAll(first.get(), 5);
        // The first activity is taken all the way through destroy, so only stored answers, and not
        // its views, can carry the answers to the second one.
        first.pause().stop().destroy();

        ActivityController<HealthTestActivity> second = Robolectric.buildActivity(HealthTestActivity.class).setup();
        // Submit on a fresh activity finishes it only if every answer came back from storage.
        second.get().findViewById(R.id.alc_health_test_submit).performClick();
        assertTrue("all answers came back", second.get().isFinishing());
        // The chosen type comes back under ext_data; with every answer at 5 that type is 5.
        assertEquals(5, shadowOf(second.get()).getResultIntent().getIntExtra("ext_data", -1));
        second.pause();
        for (HealthTestBean bean : manager.loadTestingBeans()) {
            assertEquals(0, bean.checkedId);
        }
    }

    @Test
    public void emptyListLeavesContactsAndClearEmptiesThem() {
        // One contact is stored, then an empty list is saved over it: the empty list leaves it in
        // place, and only clearContacts removes it.
        manager.saveContact(new TestingContact());
        manager.saveContacts(Collections.<TestingContact>emptyList());
        assertEquals(1, manager.loadContacts().size());
        manager.clearContacts();
        assertTrue(manager.loadContacts().isEmpty());
    }

    @Test
    public void dayBeforeTheMonthsFirstTermBelongsToThePreviousOne() {
        Calendar day = Calendar.getInstance();
        // A day early in the month lies before that month's first term, so it falls back to the
        // last term of the month before.
        day.set(2024, Calendar.JANUARY, 3, 12, 0, 0);
        assertEquals("冬至", manager.getJieQiHealth(day).name);
        // on a term's first day the day is in it (立春 2024: 4 February)
        day.set(2024, Calendar.FEBRUARY, 4, 1, 0, 0);
        assertEquals("立春", manager.getJieQiHealth(day).name);
        // The day before the term's first day still belongs to the term before it.
        day.set(2024, Calendar.FEBRUARY, 3, 12, 0, 0);
        assertEquals("大寒", manager.getJieQiHealth(day).name);
    }
}
