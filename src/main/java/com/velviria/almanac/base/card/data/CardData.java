package com.velviria.almanac.base.card.data;

import com.velviria.almanac.base.card.bean.Card;

/** A card a module adds to the calendar tab's list, at a position (-1: just before the last card). */
public class CardData {

    private final Card card;
    private final int position;

    public CardData(Card card, int position) {
        this.card = card;
        this.position = position;
    }

    public Card getCard() {
        return card;
    }

    public int getPosition() {
        return position;
    }
}
