package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 天气 card: not in this build (no content source), so it shows as a DefaultCard. */
public class WeatherCard extends DefaultCard {

    public WeatherCard(Context context) {
        super(context);
    }
}
