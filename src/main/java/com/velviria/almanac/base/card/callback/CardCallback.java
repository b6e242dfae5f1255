package com.velviria.almanac.base.card.callback;

import com.velviria.almanac.base.card.model.CardModel;

/** A page whose card list reports card actions to it. */
public interface CardCallback extends CardModel {
}
