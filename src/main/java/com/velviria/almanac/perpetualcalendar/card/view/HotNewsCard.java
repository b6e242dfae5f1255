package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 热点新闻 card: not in this build (no content source), so it shows as a DefaultCard. */
public class HotNewsCard extends DefaultCard {

    public HotNewsCard(Context context) {
        super(context);
    }
}
