package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 节日 card: not in this build (no content source), so it shows as a DefaultCard. */
public class FeastCard extends DefaultCard {

    public FeastCard(Context context) {
        super(context);
    }
}
