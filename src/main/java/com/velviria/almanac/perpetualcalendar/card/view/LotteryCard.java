package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 彩票 card: not in this build (no content source), so it shows as a DefaultCard. */
public class LotteryCard extends DefaultCard {

    public LotteryCard(Context context) {
        super(context);
    }
}
