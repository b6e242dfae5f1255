/*
 * Stand-in for the Google Play build's ad/pay card module (registered as "version_key_gm_card").
 * No ad network is part of this build: its header card shows nothing.
 */
package com.velviria.almanac.base.module;

import android.content.Context;

import com.velviria.almanac.base.card.api.CardBinder;
import com.velviria.almanac.base.card.impl.BaseCard;

public class GMPayModuleImp {

    public CardBinder getHeaderView(Context context) {
        return new BaseCard(context);
    }
}
