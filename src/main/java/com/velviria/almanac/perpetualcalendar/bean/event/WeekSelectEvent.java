package com.velviria.almanac.perpetualcalendar.bean.event;

import java.util.Calendar;

/** A day tapped in the floating week strip. */
public class WeekSelectEvent {
    public final Calendar date;

    public WeekSelectEvent(Calendar date) {
        this.date = date;
    }
}
