package com.velviria.almanac.perpetualcalendar.bean.event;

import java.util.Calendar;

/** A day picked in the month view or the week strip. */
public class DateEvent {
    public final Calendar date;

    public DateEvent(Calendar date) {
        this.date = date;
    }
}
