/*
 * Drives the calendar tab end to end under Robolectric, through CalendarTab. CalendarTab opens the
 * home page at the tab, either from the router's intent or from the splash page, and waits for the
 * card list. A class rule runs TestSupport's local server for every test. The tab's network loads
 * of news, ads and fortune are awaited with CalendarTab.settle, which idles the main looper until
 * a condition holds. Most tests first seed state (preferences, the note database or the stored
 * cards), then open the tab, and closeTab destroys the activity after each one. Drawn records the
 * month view's draw calls, so the grid's texts and holiday marks can be checked without pixels.
 */
package com.velviria.almanac.perpetualcalendar;

import static com.velviria.almanac.perpetualcalendar.CalendarTab.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.almanac.TestSupport;
import com.velviria.almanac.almanac.cesuan.activity.TabCardDetailActivity;
import com.velviria.almanac.almanac.cesuan.activity.YunshiActivity;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.perpetualcalendar.card.CardAdManager;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.activity.RichengActivity;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.perpetualcalendar.activity.CardsManagerActivity;
import com.velviria.almanac.perpetualcalendar.card.manager.CardHelper;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePicker;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.yunshi.YunshiStorage;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The calendar tab's jobs, each through the tab as the home page opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

    /**
     * As a ClassRule the server starts before the first test and stops after the last, shared by
     * all tests of the class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.localServer();

    @After
    public void closeTab() {
        // @After runs even when the test failed, so no live activity carries over into the next
        // test.
        CalendarTab.close();
    }

    /** Records what the month view draws. */
    static class Drawn extends Canvas {
        /**
         * Every drawText string, in call order; cell depends on that order.
         */
        final List<String> texts = new ArrayList<String>();
        /**
         * Counts drawBitmap calls; the month test reads this count as the number of day-off marks.
         */
        int marks;

        Drawn() {
            // Canvas needs a backing bitmap, and the two overridden calls never draw into it, so
            // 1x1 is enough.
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the text instead of drawing it; x and y are ignored, so positions are not
            // checked.
            texts.add(text);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            marks++;
        }

        /** What was drawn in the cell of the day, from its number to the next day's. */
        List<String> cell(int day) {
            // For day 3 with texts [..., "3", "庚子", "初", "一", "4", ...] the result is the three
            // texts in between. If day + 1 is never drawn, the sublist runs to the end. If day
            // itself is missing, indexOf gives -1 and the sublist starts at 0.
            int from = texts.indexOf(String.valueOf(day));
            int to = texts.indexOf(String.valueOf(day + 1));
            return texts.subList(from + 1, to < 0 ? texts.size() : to);
        }
    }

    private static Drawn draw(View view) {
        Drawn canvas = new Drawn();
        // draw walks the whole view tree into the recording canvas.
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void monthViewShowsTheMonthWithLunarDaysHolidayMarksAndGanzhi() {
        // day takes a 1-based month and sets 10:00, so this is 15 October 2024 at 10:00; -1 passes
        // no card type.
        HomeActivity host = CalendarTab.open(day(2024, 10, 15), -1);
        DatePicker picker = (DatePicker) host.findViewById(R.id.alc_calendar_datepicker);
        Drawn month = draw(picker);
        // October has 31 days, so "31" must be among the drawn numbers.
        assertTrue(month.texts.contains("31"));
        // 1 to 3 October are days off; 3 October 2024 is the first of the ninth lunar month, the
        // lunar text running down one character at a time after the day's stem and branch
        assertEquals(3, month.marks);
        assertEquals("[庚子, 初, 一]", month.cell(3).toString());

        // Menu item 2 turns the stem-and-branch display off: the preference then reads false, and
        // the redrawn cell for the 3rd keeps only the lunar day.
        menuItem(host, 2);
        assertFalse(PreferenceHelper.isShowGanzhi(host));
        assertEquals("[初, 一]", draw(picker).cell(3).toString());
    }

    private static String nextStarted() {
        // Robolectric removes the intent it returns, so each call sees the next start only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the tab's menu as the home page's bar does, and taps its item. */
    private static void menuItem(HomeActivity host, int item) {
        // The bar's tools button shows a popup whose content children are the menu items in order;
        // tapping one closes it.
        host.findViewById(com.velviria.almanac.main.R.id.alc_home_menu_tools).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aFlingMovesTheMonthAndATapPicksTheDayOfTheCards() {
        final HomeActivity host = CalendarTab.open(day(2024, 10, 15), -1);
        DatePicker picker = (DatePicker) host.findViewById(R.id.alc_calendar_datepicker);
        // The picker's width over seven columns gives one day cell.
        float cell = picker.getWidth() / 7f;
        TestSupport.swipe(picker, cell * 6, cell, cell, 50);
        // After the swipe the host's calendar is in November, so the fling moved one month
        // forward.
        assertEquals(Calendar.NOVEMBER, host.getCalendar().get(Calendar.MONTH));

        // November 2024 begins on a Friday: with Sunday first, the 20th is a Wednesday of the fourth row
        TestSupport.swipe(picker, cell * 3.5f, cell * 0.75f * 3.5f, cell * 3.5f, 10);
        // The expected header ends with the stem-branch text of 20 November, computed with the
        // same calculator rather than written out.
        final String day = StringHelper.getDayText(AlmanacCalculator.getAlmanacData(host, day(2024, 11, 20)).cyclicalDayStr);
        // The first card reloads for the tapped day in the background, so settle polls its texts.
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return CalendarTab.texts(CalendarTab.cardView(host, 0)).contains("甲辰年 乙亥月 " + day);
            }
        });
        // The tap, not the swipe, chose the 20th.
        assertEquals(20, host.getSelectedDate().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theCardsComeInTheStoredOrderAndOtherDaysOnlyShowTheDaysCards() {
        // The stored order places CAIJING second; the tab, opened on a day other than today,
        // leaves it out and appends MANAGE.
        CardHelper.saveCards(RuntimeEnvironment.getApplication(), Arrays.asList(new Card(Card.CType.SHENSHA),
                new Card(Card.CType.CAIJING), new Card(Card.CType.TODAY), new Card(Card.CType.RICHENG)));
        JishiMap note = new JishiMap();
        note.setContent("体检");
        note.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        // 10:00 minus 1800 seconds is 09:30 on 15 October, the time the notes card prints.
        note.setAlertTime(day(2024, 10, 15).getTimeInMillis() / 1000 - 1800);
        note.setStartTime(note.getAlertTime());
        JishiDBUtils.getInstance(RuntimeEnvironment.getApplication()).insert(note);
        HomeActivity host = CalendarTab.open(day(2024, 10, 15), -1);
        assertEquals(Arrays.asList(Card.CType.SHENSHA, Card.CType.TODAY, Card.CType.RICHENG, Card.CType.MANAGE),
                CalendarTab.types(host));

        // the notes card lists the day's notes; its add button opens a new schedule
        View notes = CalendarTab.cardView(host, 2);
        // The notes card's visible texts in tree order are its title, the note's time and its
        // content.
        assertEquals(Arrays.asList("日程记事", "09:30", "体检"), CalendarTab.texts(notes));
        notes.findViewById(R.id.alc_card_richeng_add).performClick();
        assertEquals(RichengActivity.class.getName(), nextStarted());

        // the ji-shen card leads to the tab card detail of the day
        CalendarTab.cardView(host, 0).performClick();
        assertEquals(TabCardDetailActivity.class.getName(), nextStarted());

        // the today card leads to the almanac tab at the day
        CalendarTab.cardView(host, 1).performClick();
        assertEquals(0, ((TabLayout) host.findViewById(com.velviria.almanac.main.R.id.alc_home_tabs)).getSelectedTabPosition());
        assertEquals(15, host.getCalendar().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void newsCardsShowFiveItemsOfTheLocalFeedAndAnotherBatch() {
        View news = shownNewsCard();
        // The expected texts are the title, five feed items from the local server and the batch
        // button.
        assertEquals(Arrays.asList("健康资讯", "春季养肝，多吃绿色蔬菜", "每天走路多少步最合适", "午睡多久最解乏",
                "冬季进补要因人而异", "睡前泡脚的好处", "换一批"), CalendarTab.texts(news));

        // The bottom button swaps in the next five items; the title and the button stay.
        news.findViewById(R.id.alc_health_card_bottom).performClick();
        assertEquals(Arrays.asList("健康资讯", "眼睛干涩怎么办", "少吃盐从哪些习惯开始", "久坐之后做做这几个动作",
                "秋冬季节如何防感冒", "多喝水也有讲究", "换一批"), CalendarTab.texts(news));
    }

    @Test
    public void aNewsCardWhoseCachedAnswerIsNoJsonStillShowsTheFeed() {
        // An HTML answer sits under the card cache key; the test passes only if the feed text
        // still appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("alc_card_cache", Context.MODE_PRIVATE).edit()
                .putString("cache_card_health", "<html>502 Bad Gateway</html>").commit();
        shownNewsCard();
    }

    /** Opens the calendar tab and waits until its news card shows the local feed. */
    private static View shownNewsCard() {
        final HomeActivity host = CalendarTab.open(Calendar.getInstance(), -1);
        // The card is found by type, since its index depends on the stored order and on today's
        // ads. The same detached view is polled, so the test relies on the load filling that view
        // when the feed arrives.
        final View news = CalendarTab.cardView(host, CalendarTab.types(host).indexOf(Card.CType.HEALTHINFO));
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return CalendarTab.texts(news).contains("午睡多久最解乏");
            }
        });
        return news;
    }

    @Test
    public void todayGetsTheServerAdCardsInTheirWindowAndTheOnlineConfigTextAd() {
        // An ad entry with isopen true in the online config preferences turns on the text bar
        // under the calendar.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit().putString("alc_card_ads",
                "{\"status\":1,\"isopen\":true,\"ads_name\":\"万年历新功能\",\"ads_link\":\"https://m.almanac.example/new\"}").commit();
        final HomeActivity host = CalendarTab.open(Calendar.getInstance(), -1);
        View adBar = host.findViewById(R.id.alc_yueli_ad_ll);
        assertEquals(View.VISIBLE, adBar.getVisibility());
        assertEquals("万年历新功能", ((TextView) host.findViewById(R.id.alc_yueli_ad_tv)).getText().toString());
        // The close image sets the bar to GONE, not merely invisible.
        host.findViewById(R.id.alc_yueli_ad_colse_img).performClick();
        assertEquals(View.GONE, adBar.getVisibility());

        // the first load fetches the ads; the next list of today has those whose window holds now
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                // Waits until the first load has saved the server's ad list.
                return !CardAdManager.loadAdData(host).isEmpty();
            }
        });
        // Menu item 0 goes to today and reloads the list, which now merges the saved ads.
        menuItem(host, 0);
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return CalendarTab.types(host).contains(Card.CType.ADTEXTTYPE);
            }
        });
        // The image ad sits at index 2 and the text ad at index 4, among the defaults; MANAGE
        // stays last.
        assertEquals(Arrays.asList(Card.CType.TODAY, Card.CType.SHICHEN, Card.CType.ADIMAGETYPE, Card.CType.RICHENG,
                Card.CType.ADTEXTTYPE, Card.CType.SHENSHA, Card.CType.YUNSHI, Card.CType.HEALTHINFO, Card.CType.CAIJING,
                Card.CType.MANAGE),
                CalendarTab.types(host));
        // The card at index 4, the text ad, carries the server's text.
        assertTrue(CalendarTab.texts(CalendarTab.cardView(host, 4)).contains("节气提醒已上线"));
    }

    @Test
    public void theMenuPicksADateGoesToTodayAndOpensSettingsAndTheCardsManager() {
        final HomeActivity host = CalendarTab.open(day(2024, 10, 15), -1);
        // Menu item 1 opens the date popup; day 20 and OK move the selection to 20 October.
        menuItem(host, 1);
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) dialog.findViewById(R.id.alc_picker_day)).setValue(20);
        dialog.findViewById(R.id.alc_picker_ok).performClick();
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return host.getSelectedDate().get(Calendar.DAY_OF_MONTH) == 20;
            }
        });

        menuItem(host, 0);
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return DateUtils.isToday(host.getSelectedDate());
            }
        });

        // Item 4 opens the cards manager for a result; the request code asserted below is the one
        // the result is delivered with.
        menuItem(host, 4);
        ShadowActivity.IntentForResult manager = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0x255, manager.requestCode);
        ActivityController<CardsManagerActivity> page = Robolectric.buildActivity(CardsManagerActivity.class, manager.intent).setup();
        ListView cards = (ListView) page.get().findViewById(R.id.alc_cards_manager_list);
        // Clicking row 1 unchecks the second default card, SHICHEN.
        cards.performItemClick(null, 1, 1);
        page.get().finish();
        // The result is handed back by hand with the manager's result code, as the system would do
        // when the page finishes.
        shadowOf(host).receiveResult(manager.intent, shadowOf(page.get()).getResultCode(), null);
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return !CalendarTab.types(host).contains(Card.CType.SHICHEN);
            }
        });
        // The stored ids are now the six remaining defaults, in order.
        assertEquals("0,9,5,11,17,26,", CardHelper.loadCardIds(host));
    }

    @Test
    public void theCardsManagerKeepsTheLastCardCheckedSoTheTabStillOpens() {
        // Starting from the splash page means the final relaunch reads the same stored list.
        final HomeActivity host = CalendarTab.launch();
        menuItem(host, 4);
        ShadowActivity.IntentForResult manager = shadowOf(host).getNextStartedActivityForResult();
        CardsManagerActivity page = Robolectric.buildActivity(CardsManagerActivity.class, manager.intent).setup().get();
        ListView cards = (ListView) page.findViewById(R.id.alc_cards_manager_list);
        // Clicks every checked row; the manager keeps one checked, as the count shows.
        for (int i = 0; i < cards.getCount(); i++) {
            if (cards.isItemChecked(i)) {
                cards.performItemClick(null, i, i);
            }
        }
        assertEquals(1, cards.getCheckedItemCount());
        page.finish();
        shadowOf(host).receiveResult(manager.intent, shadowOf(page).getResultCode(), null);
        // the last card (finance news) stays, before today's ads; the app started again shows it
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                return CalendarTab.types(host).get(0) == Card.CType.CAIJING;
            }
        });
        CalendarTab.close();
        // A fresh launch reads the stored list again, so CAIJING first proves the change was
        // saved.
        assertEquals(Card.CType.CAIJING, CalendarTab.types(CalendarTab.launch()).get(0));
    }

    @Test
    public void openedForTheFortuneCardTheTabFoldsTheMonthAndShowsThatCard() {
        // Passing the YUNSHI ordinal as the card type asks the tab to scroll to the fortune card.
        final HomeActivity host = CalendarTab.open(Calendar.getInstance(), Card.CType.YUNSHI.ordinal());
        final int fortune = CalendarTab.types(host).indexOf(Card.CType.YUNSHI);
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                // Polls until the fortune card is the first visible row.
                return CalendarTab.fragment(host).getListView().getFirstVisiblePosition() == fortune;
            }
        });
        assertEquals(View.GONE, host.findViewById(R.id.alc_calendar_datepicker).getVisibility());
        // no person saved yet: the card asks for one
        View card = CalendarTab.fragment(host).getListView().getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.alc_card_yunshi_null_layout).getVisibility());
    }

    @Test
    public void theFortuneCardsAddPromptTakesThePersonAndTheCardShowsHerFortune() {
        // from the launcher: the calendar tab's fortune card asks for a person, a tap opens the form
        final HomeActivity host = CalendarTab.launch();
        // With no saved person, tapping the fortune card starts the form for a result, with
        // request code 598.
        CalendarTab.cardView(host, CalendarTab.types(host).indexOf(Card.CType.YUNSHI)).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(598, setup.requestCode);
        YunshiActivity form = Robolectric.buildActivity(YunshiActivity.class, setup.intent).setup().get();
        // an empty name is refused
        form.findViewById(R.id.alc_yunshi_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.alc_yunshi_name)).setText("王芳");
        form.findViewById(R.id.alc_yunshi_female).performClick();
        // the birthday picked as a lunar date: 1990-01-01 is the fifth of the twelfth lunar month of 1989
        form.findViewById(R.id.alc_yunshi_birth).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The picker switches to lunar display and is confirmed without changing its date; the
        // form then shows that date in lunar terms.
        picker.findViewById(R.id.alc_picker_lunar).performClick();
        picker.findViewById(R.id.alc_picker_ok).performClick();
        assertEquals("1989年腊月初五", ((TextView) form.findViewById(R.id.alc_yunshi_birth)).getText().toString());
        form.findViewById(R.id.alc_yunshi_save).performClick();
        // Reads the saved contact back; birth is in epoch seconds, hence * 1000.
        YunshiContacts saved = new YunshiContacts().toBean(YunshiStorage.getContacts(host));
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(saved.birth * 1000L);
        // sex is false for the female choice and islunar is true, while the stored date is solar 1
        // January 1990 (month 0).
        assertEquals("[false, true, 1990, 0, 1]", Arrays.asList(saved.sex, saved.islunar, born.get(Calendar.YEAR),
                born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH)).toString());

        // back on the tab (today's ads may have joined the list) the card shows her fortune from the server
        shadowOf(host).receiveResult(setup.intent, shadowOf(form).getResultCode(), null);
        CalendarTab.settle(new CalendarTab.Condition() {
            @Override
            public boolean holds() {
                ListView list = CalendarTab.fragment(host).getListView();
                // setSelection runs on each pass, so the fortune row is laid out and its name view
                // can be found even if ads moved its index.
                list.setSelection(CalendarTab.types(host).indexOf(Card.CType.YUNSHI));
                TextView name = (TextView) list.findViewById(R.id.alc_yunshi_user_name_tv);
                // The name view must be on screen and begin with the saved name; more text may
                // follow it.
                return name != null && name.isShown() && name.getText().toString().startsWith("王芳");
            }
        });
    }
}
