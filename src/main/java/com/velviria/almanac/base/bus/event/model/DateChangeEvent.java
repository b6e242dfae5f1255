package com.velviria.almanac.base.bus.event.model;

import android.content.Context;

import java.util.Calendar;

/**
 * Posted when a page moves to another date; type tells who moved it (1 a paging almanac page,
 * 3 the start).
 */
public class DateChangeEvent {

    public final int type;
    public final Context context;
    public final Calendar calendar;

    public DateChangeEvent(int type, Context context, Calendar calendar) {
        this.type = type;
        this.context = context;
        this.calendar = calendar;
    }
}
