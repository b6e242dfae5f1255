package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 星曜 card: not in this build (no content source), so it shows as a DefaultCard. */
public class XingyaoCard extends DefaultCard {

    public XingyaoCard(Context context) {
        super(context);
    }
}
