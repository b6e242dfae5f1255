package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 罗盘 card: not in this build (no content source), so it shows as a DefaultCard. */
public class LuopanCard extends DefaultCard {

    public LuopanCard(Context context) {
        super(context);
    }
}
