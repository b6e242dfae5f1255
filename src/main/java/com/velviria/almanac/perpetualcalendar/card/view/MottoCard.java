package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 格言 card: not in this build (no content source), so it shows as a DefaultCard. */
public class MottoCard extends DefaultCard {

    public MottoCard(Context context) {
        super(context);
    }
}
