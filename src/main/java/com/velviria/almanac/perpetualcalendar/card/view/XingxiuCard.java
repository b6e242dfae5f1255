package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 星宿 card: not in this build (no content source), so it shows as a DefaultCard. */
public class XingxiuCard extends DefaultCard {

    public XingxiuCard(Context context) {
        super(context);
    }
}
