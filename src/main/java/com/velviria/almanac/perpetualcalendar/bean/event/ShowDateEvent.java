package com.velviria.almanac.perpetualcalendar.bean.event;

import java.util.Calendar;

/** Asks the calendar tab to show a date. */
public class ShowDateEvent {
    public final Calendar date;

    public ShowDateEvent(Calendar date) {
        this.date = date;
    }
}
