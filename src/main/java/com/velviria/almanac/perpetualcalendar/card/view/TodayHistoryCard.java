package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 历史上的今天 card: not in this build (no content source), so it shows as a DefaultCard. */
public class TodayHistoryCard extends DefaultCard {

    public TodayHistoryCard(Context context) {
        super(context);
    }
}
