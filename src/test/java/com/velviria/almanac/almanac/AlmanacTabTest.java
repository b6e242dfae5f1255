/*
 * Drives the almanac tab of HomeActivity under Robolectric, against a local server started once
 * for the class, opening the tab by an intent that names the tab and may carry the day in
 * ext_data. Helpers build fixed days, run the main looper, fake touch gestures and read the day
 * view the flip page shows. The tests swipe, pick dates on the bar's popup picker, tap items and
 * shake the device, then check the texts, dialogs, started intents and preferences that follow.
 * Most steps idle the main looper afterwards, because the app posts its view updates and page
 * starts there.
 */
package com.velviria.almanac.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.cesuan.activity.TabCardDetailActivity;
import com.velviria.almanac.almanac.home.flipview.FlipView;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.home.fragment2.FlipFragment;
import com.velviria.almanac.almanac.liteversion.LiteAlmanacPageFactory;
import com.velviria.almanac.almanac.view.HuangliContainerView;
import com.velviria.almanac.base.view.DragScrollDetailsLayout;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.yunshi.YunshiStorage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** The almanac tab of the home screen, as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacTabTest {

    /**
     * As a class rule, the server starts before the first test of the class and stops after the
     * last.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    /**
     * Takes a one-based month and stores m - 1, because Calendar counts months from 0, so day(y,
     * 2, d) lands in Calendar month 1. clear() first drops every field, so seconds and
     * milliseconds are 0 and two calls for the same day give equal millis, which the tests compare
     * through getLong.
     */
    static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 9, 0);
        return c;
    }

    /**
     * Runs every task already due on the paused main looper; delayed tasks keep waiting, unlike
     * TestSupport.await, which moves the clock on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's card at a position, laid out tall enough that every card is a child (a window pass may re-lay it). */
    private static View card(RecyclerView list, int position) {
        // An exact height of 20000 pixels lets the RecyclerView lay out every card, so the child
        // index equals the adapter position; with a shorter height, cards below the fold would not
        // be children, and getChildAt would return a different card or null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position);
    }

    private static HomeActivity openTab(Calendar day) {
        return openTabController(day).get();
    }

    private static ActivityController<HomeActivity> openTabController(Calendar day) {
        // The extra names the tab by the key its fragment is also tagged with, and tab() looks the
        // fragment up by that key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("action_tab_type", "key_ALMANAC_FRAGMENT");
        // Without ext_data the tab shows today, as the second half of the first test checks.
        if (day != null) {
            intent.putExtra("ext_data", day.getTimeInMillis());
        }
        // setup() takes the activity through create, start, resume and visible. The controller is
        // returned so that a test can pause and resume the activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static HuangLiFragment tab(HomeActivity activity) {
        return (HuangLiFragment) activity.getSupportFragmentManager().findFragmentByTag("key_ALMANAC_FRAGMENT");
    }

    /** The red or green day view the flip page shows. */
    static View shownDay(AlmanacHomeFragment page) {
        // The flip view's selected view is the current day's container. The container holds a red
        // and a green day view and shows one of them, so the visible one is returned.
        HuangliContainerView container = (HuangliContainerView)
                ((FlipView) page.getView().findViewById(R.id.almanac_controller)).getSelectedView();
        return container.getRedAlmanacView().getVisibility() == View.VISIBLE
                ? container.getRedAlmanacView() : container.getGreenAlmanacView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsTheDayPassedInAndTodayWithout() {
        // The tab opens on a flip page without this test setting any page kind.
        AlmanacHomeFragment page = tab(openTab(day(2024, 2, 10))).getCurrentFragment();
        assertTrue(page instanceof FlipFragment);
        View shown = shownDay(page);
        assertEquals("10", text(shown, R.id.alc_home_hl_top_day_text));
        // The day is the first day of the lunar year, so the lunar line and the festival text both
        // follow from it.
        assertEquals("农历正月初一", text(shown, R.id.alc_home_hl_top_date_text));
        assertEquals("星期六", text(shown, R.id.alc_home_hl_top_week_text));
        assertTrue(text(shown, R.id.alc_home_hl_fes_holiday_text).contains("春节"));
        assertEquals("甲辰", text(shown, R.id.alc_home_hl_todaybazi_ganzhi_year));
        assertFalse(text(shown, R.id.alc_home_hl_yi_tv).isEmpty());

        AlmanacHomeFragment today = tab(openTab(null)).getCurrentFragment();
        assertTrue(DateUtils.isToday(today.getDate()));
    }

    @Test
    public void swipingTheFlipPageTurnsTheDay() {
        AlmanacHomeFragment page = tab(openTab(day(2024, 2, 10))).getCurrentFragment();
        FlipView flip = (FlipView) page.getView().findViewById(R.id.almanac_controller);
        // A drag from x 300 to 50, right to left, turns to the next day and the reverse turns
        // back, so two back swipes from the 11th land on the 9th.
        swipe(flip, 300, 50);
        assertEquals(11, page.getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals("11", text(shownDay(page), R.id.alc_home_hl_top_day_text));
        swipe(flip, 50, 300);
        swipe(flip, 50, 300);
        assertEquals("9", text(shownDay(page), R.id.alc_home_hl_top_day_text));
    }

    /**
     * Sends four events over 100 ms at a fixed y of 200: down, a midpoint move, a move to the end
     * and up at the end. It idles afterwards so that the page's posted day change is shown before
     * the test reads it.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 200, 0));
        idle();
    }

    /** Taps the almanac bar's date, sets the picker (a value of 0 is left as shown) and taps its OK. */
    private static void pickOnBar(HomeActivity home, boolean lunar, int year, int month, int day) {
        // The picker is a popup window, so it is found as the application's latest popup and not
        // among the activity's views.
        home.findViewById(R.id.alc_home_toolbar_huangli_layout).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (lunar) {
            picker.findViewById(R.id.alc_picker_lunar).performClick();
        }
        int[] ids = {R.id.alc_picker_year, R.id.alc_picker_month, R.id.alc_picker_day};
        int[] values = {year, month, day};
        // A zero skips its field. The lunar pick below changes only the day and keeps the year and
        // month the picker already shows.
        for (int i = 0; i < 3; i++) {
            if (values[i] != 0) {
                ((NumberPicker) picker.findViewById(ids[i])).setValue(values[i]);
            }
        }
        picker.findViewById(R.id.alc_picker_ok).performClick();
        idle();
    }

    @Test
    public void theBarsDatePicksASolarThenALunarDayAndItsTodayItemGoesBack() {
        HomeActivity home = TestSupport.launchHome();
        AlmanacHomeFragment page = tab(home).getCurrentFragment();
        pickOnBar(home, false, 2023, 4, 10);
        assertEquals("10", text(shownDay(page), R.id.alc_home_hl_top_day_text));
        // The bar's weekday follows the picked day as well as the page.
        assertEquals("星期一", text(home.getToolbar(), R.id.alc_calendar_toobar_week_text));
        // 2023-04-10 is the 20th of the leap second month, which the lunar picker lists as month 3
        pickOnBar(home, true, 0, 0, 1);
        // Going from the 20th lunar day back to the 1st is 19 days, so the solar day moves from
        // the 10th back to the 22nd of the month before, which getDate reports.
        assertEquals("农历闰二月初一", text(shownDay(page), R.id.alc_home_hl_top_date_text));
        assertEquals(22, page.getDate().get(Calendar.DAY_OF_MONTH));

        // The today item resets the page to the current day, whatever day was picked before.
        home.findViewById(R.id.alc_home_menu_today).performClick();
        idle();
        assertTrue(DateUtils.isToday(page.getDate()));
    }

    @Test
    public void theBarsShareItemSendsTheDayShown() throws Exception {
        HomeActivity home = TestSupport.launchHome();
        // The share text starts with the picked solar date followed by its lunar date, so picking
        // the day first fixes how the text starts.
        pickOnBar(home, false, 2024, 2, 10);
        home.findViewById(R.id.alc_menu_add).performClick();
        // nextStarted keeps moving the looper clock and polling until some start has been
        // recorded, so a chooser posted later is still caught.
        Intent chooser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("2024年2月10日 正月初一"));
    }

    @Test
    public void detailListShowsTheCardsOfTheDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YunshiContacts person = new YunshiContacts();
        person.name = "李明";
        person.sex = true;
        // The birth is kept in seconds, hence the millis divided by 1000.
        person.birth = day(1990, 5, 1).getTimeInMillis() / 1000;
        // The fortune card reads this saved contact, so it is stored before the tab opens.
        YunshiStorage.setContacts(context, person.toJson());

        HomeActivity activity = openTab(day(2024, 2, 10));
        HuangLiFragment tab = tab(activity);
        DragScrollDetailsLayout drag = (DragScrollDetailsLayout) tab.getView().findViewById(R.id.alc_home_hl_dragscroll_layout);
        // Opening the drag layout brings up the detail list under the day view. The tab's own page
        // state is checked to follow it.
        drag.setPageState(DragScrollDetailsLayout.PageSate.OPEN);
        idle();
        assertEquals(DragScrollDetailsLayout.PageSate.OPEN, tab.getPageState());

        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.alc_home_huangli_recycleview);
        // Five cards: fortune at 0, customs at 1, nine stars at 2 and news at 4. Position 3 is not
        // checked here.
        assertEquals(5, list.getAdapter().getItemCount());

        // fortune card: the saved person's day from the server
        TestSupport.await("the fortune card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card is looked up again on each poll, since the list may rebind its views
                // when the server's answer arrives.
                View card = card(list, 0);
                return card.findViewById(R.id.alc_yunshi_ll).getVisibility() == View.VISIBLE;
            }
        });
        View fortune = card(list, 0);
        assertTrue(text(fortune, R.id.alc_yunshi_user_name_tv).startsWith("李明"));
        assertTrue(((ProgressBar) fortune.findViewById(R.id.alc_yunshi_work_pb)).getProgress() > 0);

        // customs and nine-star cards
        View customs = card(list, 1);
        assertFalse(text(customs, R.id.alc_home_hl_mingsu_liuyao_tv).isEmpty());
        View stars = card(list, 2);
        assertFalse(text(stars, R.id.alc_card_feixing_item_4_2).isEmpty());

        // news card: three titles from the server, then kept in the cache
        TestSupport.await("the news card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(card(list, 4), R.id.alc_dc_mingsu_text_0).isEmpty();
            }
        });
        assertFalse(text(card(list, 4), R.id.alc_dc_mingsu_text_2).isEmpty());

        // a tap on the customs card's gods opens the explanations
        customs.findViewById(R.id.alc_home_hl_mingsu_jishen_ji_ll).performClick();
        // The click starts the explanations screen directly, so it is read at once without
        // waiting. The tab to open travels in ext_data_2.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabCardDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("ext_data_2", -1));
    }

    @Test
    public void tappingAnItemExplainsIt() {
        AlmanacHomeFragment page = tab(openTab(day(2024, 2, 10))).getCurrentFragment();
        shownDay(page).findViewById(R.id.alc_home_hl_pengzhu_baiji_ll).performClick();
        idle();
        // The explanation is an AlertDialog whose title is the item's name and whose message is
        // the item's text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("彭祖百忌", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("甲不开仓"));
    }

    @Test
    public void shakingSwitchesToTheLitePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Lite mode is switched off first so that the shake has a switch to offer, and switched
        // off again at the end, since the test itself writes the preference.
        PreferenceHelper.setLiteVersionOpen(context, false);
        ActivityController<HomeActivity> controller = openTabController(day(2024, 2, 10));
        HomeActivity activity = controller.get();
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // The shadow sensor manager has no accelerometer until one is added. Pausing and resuming
        // then lets the tab register on it, which the size check of 1 confirms.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        controller.pause().resume();
        HuangLiFragment tab = tab(activity);
        assertEquals(1, shadowSensors.getListeners().size());
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer,
                new float[]{25f, 0f, 9.8f}).build();
        shadowSensors.sendSensorEventToListeners(shake);
        // the controller vibrates, then asks, from its own thread half a second apart
        Thread.sleep(1500);
        idle();
        // The OK button of the shake dialog switches the tab's current page to the lite page and
        // stores that choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.alc_shake_dialog_ok).performClick();
        idle();
        assertTrue(tab.getCurrentFragment() instanceof LiteAlmanacPageFactory);
        assertTrue(PreferenceHelper.isLiteVersionOpen(context));
        PreferenceHelper.setLiteVersionOpen(context, false);
    }
}
