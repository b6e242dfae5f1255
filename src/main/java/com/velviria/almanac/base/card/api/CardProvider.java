/*
 * Contract with a single getter that hands out a Card.
 */
package com.velviria.almanac.base.card.api;

import com.velviria.almanac.base.card.bean.Card;

public interface CardProvider {
    Card getCard();
}
