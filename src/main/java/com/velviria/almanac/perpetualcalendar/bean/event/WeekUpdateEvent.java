package com.velviria.almanac.perpetualcalendar.bean.event;

import java.util.Calendar;

/** The week strip moved to another week; date is the day it now shows. */
public class WeekUpdateEvent {
    public final Calendar date;

    public WeekUpdateEvent(Calendar date) {
        this.date = date;
    }
}
