package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 今日美食 card: not in this build (no content source), so it shows as a DefaultCard. */
public class TodayFoodCard extends DefaultCard {

    public TodayFoodCard(Context context) {
        super(context);
    }
}
