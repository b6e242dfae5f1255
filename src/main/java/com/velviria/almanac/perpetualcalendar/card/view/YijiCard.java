package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 宜忌 card: not in this build (no content source), so it shows as a DefaultCard. */
public class YijiCard extends DefaultCard {

    public YijiCard(Context context) {
        super(context);
    }
}
