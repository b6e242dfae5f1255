package com.velviria.almanac.base.card.model;

/** What a card's presenter reports its taps to (the page holding the card list). */
public interface CardModel {

    /** action: what the card asks for (the page defines the numbers); data: its argument or null. */
    void notifyAction(int action, Object data);
}
