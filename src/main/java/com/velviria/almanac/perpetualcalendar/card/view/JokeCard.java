package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 笑话 card: not in this build (no content source), so it shows as a DefaultCard. */
public class JokeCard extends DefaultCard {

    public JokeCard(Context context) {
        super(context);
    }
}
