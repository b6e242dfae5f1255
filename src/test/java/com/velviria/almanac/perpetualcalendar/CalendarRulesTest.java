/*
 * Pins down three rules the calendar tab rests on, without opening the tab. CardHelper builds and
 * mends the card order, which is stored in preferences under "cards" as comma-ended ids.
 * DatePicker.moveMonth clamps the day to the target month, and a move past January 1901 or
 * December 2049 reports nothing. CardAdManager.insertAds places saved ads among the cards by their
 * time window and position. Each step reads its result back through the same calls the tab uses,
 * so preferences and the ad cache carry state from one step to the next within a test.
 */
package com.velviria.almanac.perpetualcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.almanac.base.algorithmic.modul.DayInfo;
import com.velviria.almanac.base.card.bean.Card;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.perpetualcalendar.card.CardAdManager;
import com.velviria.almanac.perpetualcalendar.card.bean.AdCard;
import com.velviria.almanac.perpetualcalendar.card.manager.CardHelper;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePickListeners;
import com.velviria.almanac.perpetualcalendar.view.monthview.DatePicker;
import com.velviria.almanac.perpetualcalendar.view.monthview.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the calendar tab rests on: the card order, the month view's bounds, the ad window. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /**
     * The Robolectric application; each test starts with empty preferences, which the defaults
     * assertion relies on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reduces cards to their types, so order and duplicates compare as a plain list.
     */
    private static List<Card.CType> types(List<? extends Card> cards) {
        List<Card.CType> types = new ArrayList<Card.CType>();
        for (Card card : cards) {
            types.add(card.type);
        }
        return types;
    }

    @Test
    public void cardOrderStartsFromTheDefaultsAndTheStoredListIsMendedOncePerVersion() {
        List<Card.CType> defaults = Arrays.asList(Card.CType.TODAY, Card.CType.SHICHEN, Card.CType.RICHENG,
                Card.CType.SHENSHA, Card.CType.YUNSHI, Card.CType.HEALTHINFO, Card.CType.CAIJING);
        // With nothing stored, loading gives the seven default types, the same list
        // getDefaultCards returns.
        assertEquals(defaults, types(CardHelper.loadCards(context)));
        assertEquals(defaults, types(Card.getDefaultCards(context)));

        // a stored list of one card is replaced by the defaults
        PreferenceHelper.setStringPref(context, "cards", "3,");
        CardHelper.refreshCards(context);
        assertEquals(defaults, types(CardHelper.loadCards(context)));

        // once done for this version, a list with a removed type and a twice-stored card stays
        PreferenceHelper.setStringPref(context, "cards", "5,12,0,5,");
        CardHelper.refreshCards(context);
        // loadCardIds hands back the stored string unchanged, trailing comma and the repeated 5
        // included.
        assertEquals("5,12,0,5,", CardHelper.loadCardIds(context));

        // a new version (no mark for its code yet) drops the removed type (FEIXING) and keeps the
        // first of the same card
        PreferenceHelper.getDefaultPrefs(context).edit().clear().commit();
        CardHelper.refreshCards(context);
        // "5,12,0,5," becomes "5,0,": 12 is dropped, the second 5 goes, and the order of the rest
        // is kept.
        assertEquals("5,0,", CardHelper.loadCardIds(context));
    }

    @Test
    public void monthViewMovesByMonthKeepingTheDayWithinTheAlmanacYears() {
        final List<String> moves = new ArrayList<String>();
        // A null attribute set is enough to build the picker here; no layout is inflated.
        DatePicker picker = new DatePicker(context, null);
        picker.setOnDateChangeListener(new MonthView.OnDateChangeListener() {
            @Override
            public void onDateChanged(int year, int month, int dayOfMonth) {
                moves.add(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        });
        // setDate reports nothing to the listener; the first recorded entry comes from moveMonth,
        // and months are 0-based, hence month + 1.
        picker.setDate(2024, 0, 31);
        // 31 January plus one month clamps to 29 February, 2024 being a leap year. The day then
        // stays 29: +10 gives 29 December, +1 gives 29 January 2025, and -2 gives 29 November
        // 2024.
        picker.moveMonth(1);
        picker.moveMonth(10);
        picker.moveMonth(1);
        picker.moveMonth(-2);
        assertEquals(Arrays.asList("2024-2-29", "2024-12-29", "2025-1-29", "2024-11-29"), moves);

        moves.clear();
        // Back from January 1901 and forward from December 2049 record nothing; back from December
        // 2049 records 15 November, with the day kept.
        picker.setDate(1901, 0, 15);
        picker.moveMonth(-1);
        picker.setDate(2049, 11, 15);
        picker.moveMonth(1);
        picker.moveMonth(-1);
        assertEquals(Arrays.asList("2049-11-15"), moves);
    }

    @Test
    public void adsGoInOnlyWithinTheirWindowAtTheirPlaceOrBeforeTheLastCard() {
        // The ad windows are compared in epoch seconds, like begin_time and expires_time.
        long now = System.currentTimeMillis() / 1000;
        // There are four ads. A show_type 0 ad at position 1 is live now. Two show_type 1 ads at
        // position 1 have windows wholly after and wholly before now. A live show_type 2 ad at
        // position 9, titled late, lies past the three-card list.
        CardAdManager.saveAdData(context, "{\"lists\":["
                + "{\"show_type\":0,\"position\":1,\"begin_time\":" + (now - 60) + ",\"expires_time\":" + (now + 60) + "},"
                + "{\"show_type\":1,\"position\":1,\"begin_time\":" + (now + 60) + ",\"expires_time\":" + (now + 120) + "},"
                + "{\"show_type\":1,\"position\":1,\"begin_time\":" + (now - 120) + ",\"expires_time\":" + (now - 60) + "},"
                + "{\"show_type\":2,\"position\":9,\"begin_time\":" + (now - 60) + ",\"expires_time\":" + (now + 60) + ",\"title\":\"late\"}]}");
        List<AdCard> list = new ArrayList<AdCard>();
        for (Card.CType type : Arrays.asList(Card.CType.TODAY, Card.CType.SHICHEN, Card.CType.MANAGE)) {
            list.add(new AdCard(new Card(type)));
        }
        // The live image ad goes in at index 1. Both show_type 1 ads are left out. The position 9
        // ad lands as a text card just before MANAGE, the last card.
        List<AdCard> cards = CardAdManager.insertAds(context, list);
        assertEquals(Arrays.asList(Card.CType.TODAY, Card.CType.ADIMAGETYPE, Card.CType.SHICHEN, Card.CType.ADTEXTTYPE,
                Card.CType.MANAGE), types(cards));
        assertTrue(cards.get(3).isAd);
        // The inserted card's adPosition keys adCache, which holds the parsed ad, so its title
        // traces back to the fourth saved entry.
        assertEquals("late", CardAdManager.adCache.get(cards.get(3).adPosition).getTitle());
    }
}
