package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;

/** The 小说 card: not in this build (no content source), so it shows as a DefaultCard. */
public class XiaoshuoCard extends DefaultCard {

    public XiaoshuoCard(Context context) {
        super(context);
    }
}
