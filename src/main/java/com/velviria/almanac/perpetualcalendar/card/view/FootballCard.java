package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 足球 card: not in this build (no content source), so it shows as a DefaultCard. */
public class FootballCard extends DefaultCard {

    public FootballCard(Context context) {
        super(context);
    }
}
