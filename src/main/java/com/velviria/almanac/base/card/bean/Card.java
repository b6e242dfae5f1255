package com.velviria.almanac.base.card.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One card of the calendar tab's card list. The stored list keeps the type's ordinal, so new types
 * go at the end of CType. A type that follows the date shows the picked day; the others (weather,
 * news feeds, ads) only make sense for today.
 */
public class Card {

    public enum CType {
        TODAY(true), WETH(false), YIJI(true), SHICHEN(true), XINGYAO(true), SHENSHA(true), FEAST(true),
        LUOPAN(true), XINGXIU(true), RICHENG(true), MANAGE(true), YUNSHI(true), FEIXING(true),
        GOOGLE_NATIVE_AD(false), ADCARDVIEW(false), TODAYHISTORY(false), HOTNEWS(false), HEALTHINFO(false),
        CAIPIAO(false), FOOTBALL(false), TODAYFOOD(false), ADIMAGETYPE(false), ADTEXTTYPE(false), JOKE(false),
        MOTTO(false), XIAOSHUO(false), CAIJING(false);

        public final boolean followsDate;

        CType(boolean followsDate) {
            this.followsDate = followsDate;
        }

        /** The type stored under this ordinal. */
        public static CType valueOf(int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * Card types shown when the user has not arranged the list: the ones this build has views for
     * (also the "cards" default of res/xml/alc_default_preference.xml).
     */
    static final CType[] DEFAULT_TYPES = {CType.TODAY, CType.SHICHEN, CType.RICHENG, CType.SHENSHA,
            CType.YUNSHI, CType.HEALTHINFO, CType.CAIJING};

    /** Types no longer offered: dropped from stored lists (the card list has no view for them). */
    static final CType[] REMOVED_TYPES = {CType.FEIXING};

    public CType type;
    public int id;

    public Card(CType type) {
        this.type = type;
        this.id = type.ordinal();
    }

    public static List<Card> getDefaultCards(Context context) {
        return toCards(DEFAULT_TYPES);
    }

    public static List<Card> getRemovedCards() {
        return toCards(REMOVED_TYPES);
    }

    /** The cards that follow the date, for a day other than today. */
    public static List<Card> filterCards(List<Card> cards) {
        List<Card> result = new ArrayList<Card>();
        for (Card card : cards) {
            if (card.type.followsDate) {
                result.add(card);
            }
        }
        return result;
    }

    private static List<Card> toCards(CType[] types) {
        List<Card> cards = new ArrayList<Card>();
        for (CType type : Arrays.asList(types)) {
            cards.add(new Card(type));
        }
        return cards;
    }
}
