/*
 * Card subclass for ads that adds an insertion position and an ad flag; the constructor copies
 * only the source card's type.
 */
package com.velviria.almanac.perpetualcalendar.card.bean;

import com.velviria.almanac.base.card.bean.Card;

/**
 * 广告卡片类
 *
 */
public class AdCard extends Card {
    //当前的广告位
    public int adPosition;
    //该广告是否为广告类型
    public boolean isAd;

    public AdCard(Card card) {
        super(card.type);
    }
}
